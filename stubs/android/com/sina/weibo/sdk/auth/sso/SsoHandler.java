// Stand-in for the Weibo SDK's SsoHandler: plays the Weibo app's login, answering uid, access_token and expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SsoHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final AtomicInteger LOGINS = new AtomicInteger();

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Answers on the main thread: onComplete with a uid and token derived from the app key and a
     * login counter, or onWeiboException when the Weibo app is not installed.
     */
    public void authorize(final WeiboAuthListener listener) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final Bundle values = new Bundle();
        if (installed) {
            String seed = authInfo.getAppKey() + "#" + LOGINS.incrementAndGet();
            long uid = 1000000000L + Long.parseLong(md5(seed).substring(0, 12), 16) % 9000000000L;
            values.putString("uid", String.valueOf(uid));
            values.putString("access_token", md5(seed + ":" + System.nanoTime()));
            values.putString("expires_in", String.valueOf(TimeUnit.DAYS.toSeconds(30)));
        }
        final boolean answered = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answered) {
                    listener.onComplete(values);
                } else {
                    listener.onWeiboException(new WeiboException("Weibo app not installed"));
                }
            }
        });
    }

    /**
     * The answer goes straight to the listener, so an activity result carries nothing for it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    // A hex digest of the text (a name-based UUID is an MD5 of it).
    private static String md5(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
    }
}

// Stand-in for the QQ SDK's Tencent entry point: plays the QQ app for login and shares.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final AtomicInteger LOGINS = new AtomicInteger();

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Login through the QQ app works when the QQ app is installed.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        // Only an install check, where the real SDK also checks the installed QQ version.
        return isQQInstalled(activity);
    }

    /**
     * Answers the listener on the main thread with openid, access_token and expires_in, derived
     * from the app id and a login counter.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            answerError(listener, new UiError(-1, "QQ app not installed", QQ_PACKAGE));
            return -1;
        }
        String appId = token.getAppId();
        int n = LOGINS.incrementAndGet();
        // The openid and token are made here from the app id and a login counter, with no QQ app
        // or user step, where the real login gets them from QQ.
        String openId = md5(appId + "#" + n).toUpperCase();
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("openid", openId);
            json.put("access_token", md5(appId + ":" + openId + ":" + scope + ":" + System.nanoTime()).toUpperCase());
            json.put("expires_in", String.valueOf(TimeUnit.DAYS.toSeconds(90)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        answer(listener, json);
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * req_type 1 (image and text) needs targetUrl and title; req_type 5 (image only) needs
     * imageLocalUrl.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", 1);
        if (type == 1) {
            share(activity, params, listener, "targetUrl", "title");
        } else if (type == 5) {
            share(activity, params, listener, "imageLocalUrl");
        } else {
            answerError(listener, new UiError(-6, "unsupported req_type", String.valueOf(type)));
        }
    }

    /**
     * A link share (req_type 1) needs targetUrl and title.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", 1);
        if (type == 1) {
            share(activity, params, listener, "targetUrl", "title");
        } else {
            answerError(listener, new UiError(-6, "unsupported req_type", String.valueOf(type)));
        }
    }

    /**
     * A publish (req_type 3) needs a non-empty imageUrl list.
     */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", 3);
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (type != 3) {
            answerError(listener, new UiError(-6, "unsupported req_type", String.valueOf(type)));
        } else if (images == null || images.isEmpty()) {
            answerError(listener, new UiError(-6, "share params incomplete", "missing: imageUrl"));
        } else {
            share(activity, params, listener);
        }
    }

    /**
     * Answers go straight to the listeners, so no activity result carries one of them.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false and never calls the listener, unlike the real SDK, which passes the login
        // or share result in the activity result on to the listener.
        return false;
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String... required) {
        if (!isQQInstalled(activity)) {
            answerError(listener, new UiError(-1, "QQ app not installed", QQ_PACKAGE));
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String key : required) {
            if (TextUtils.isEmpty(params.getString(key))) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            answerError(listener, new UiError(-6, "share params incomplete", "missing: " + TextUtils.join(", ", missing)));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Answers ret 0 without opening QQ, where a real share opens the QQ app and answers after
        // the user returns.
        answer(listener, json);
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void answer(final IUiListener listener, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
    }

    private static void answerError(final IUiListener listener, final UiError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    // A hex digest of the text (a name-based UUID is an MD5 of it).
    private static String md5(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
    }
}

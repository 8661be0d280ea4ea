/*
 * Shortens links with Weibo's short_url API: one GET carries every long link as a repeated
 * url_long parameter, plus the kept access token. The request is queued on the shared HttpClient.
 * Each outcome is handed to the listener through UIRunner, so the listener always runs on the main
 * thread.
 */
package com.zenmerix.dzsdk.authsdk.weibo.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zenmerix.dzsdk.base.net.HttpClient;
import com.zenmerix.dzsdk.base.util.UIRunner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Weibo's short_url API: long links to short ones.
 */
public class ShortUrlAPI {
    private static final String SHORTEN_URL = "https://api.weibo.com/2/short_url/shorten.json";

    private final Oauth2AccessToken accessToken;

    public ShortUrlAPI(Context context, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Asks off the main thread; the body goes to onComplete, an IO error or non-2xx answer to
     * onWeiboException, both on the main thread.
     */
    public void shorten(String[] urls, final RequestListener listener) {
        HttpUrl.Builder url = HttpUrl.parse(SHORTEN_URL).newBuilder();
        for (String longUrl : urls) {
            // Each link becomes its own parameter, and OkHttp encodes it. For example, two links
            // give url_long=a&url_long=b.
            url.addQueryParameter("url_long", longUrl);
        }
        // The token is read from the given Oauth2AccessToken on each call, so a token refreshed
        // inside that object is used.
        url.addQueryParameter("access_token", accessToken.getToken());
        Request request = new Request.Builder().url(url.build()).build();
        HttpClient.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may return null, and String.valueOf turns that into the text "null".
                fail(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, so an error reply keeps the
                    // service's text. For example, a 403 reply becomes "HTTP 403: " followed by
                    // the body.
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(listener, "HTTP " + response.code() + ": " + body);
                        return;
                    }
                    UIRunner.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(body);
                        }
                    });
                } catch (IOException e) {
                    // Reading the body can itself fail with an IOException; that also goes to
                    // onWeiboException.
                    fail(listener, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Wraps the message in a WeiboException and delivers it on the main thread.
     */
    private static void fail(final RequestListener listener, final String message) {
        UIRunner.runOnUI(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(message));
            }
        });
    }
}

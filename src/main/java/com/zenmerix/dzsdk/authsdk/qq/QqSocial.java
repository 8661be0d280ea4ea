/*
 * Runs QQ login and QQ sharing through one Tencent SDK instance. login() calls authorize. Its
 * IUiListener turns the SDK's JSON answer into a Bundle and stores the access token and openid on
 * mTencent before handing the Bundle on, so getUserInfo can fetch the profile with that token.
 * postShare picks a req_type from which of image and url are given, then sends the Bundle through
 * shareToQQ. Errors and cancels go to the inherited listener.
 */
package com.zenmerix.dzsdk.authsdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenmerix.dzsdk.authsdk.Social;
import com.zenmerix.dzsdk.authsdk.TPConfig;
import com.zenmerix.dzsdk.authsdk.Util;
import com.zenmerix.dzsdk.base.util.L;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QqSocial extends Social {
    /**
     * Shared state: authorize's listener writes the token and openid here and getUserInfo reads
     * them back, so login must complete before getUserInfo.
     */
    protected Tencent mTencent;

    public QqSocial(Activity activity) {
        super(activity);
        mTencent = Tencent.createInstance(TPConfig.QQ().APP_ID, activity.getApplicationContext());
    }

    @Override
    public boolean onPrepare(Activity activity) {

        // Both must hold; the package scan runs first, so the SDK's SSO check is reached only when
        // the QQ app is installed.
        return isQQClientAvailable(activity) && mTencent.isSupportSSOLogin(activity);
    }

    /**
     * Scans the whole installed-package list for the exact name com.tencent.mobileqq; a null list
     * or no match returns false.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void postShare(String title, String content, String url, String image) {
        // req_type: 1 = image and text, 5 = image only
        int type;
        final Bundle params = new Bundle();
        // With no image, the app icon file from Util is used if there is one, otherwise no image
        // key is sent; either way the type is 1.
        if (TextUtils.isEmpty(image)) {
            String filePath = Util.getIconFilePath(mActivity);
            if (filePath != null) {
                params.putString("imageLocalUrl", filePath);
            }
            type = 1;
        } else {
            // Any value starting with "http", https included, is sent as a remote imageUrl; every
            // other value is taken as a local file path.
            if (image.startsWith("http")) {
                params.putString("imageUrl", image);
                type = 1;
            } else {
                params.putString("imageLocalUrl", image);
                // A local image without a url becomes image-only, e.g. image "/sdcard/a.png" with
                // url "" gives req_type 5; with a url it stays 1.
                if (TextUtils.isEmpty(url)) {
                    type = 5;
                } else
                    type = 1;
            }
        }
        // Text fields are added only for type 1, so an image-only share drops title and content
        // even when they are non-empty.
        if (1 == type) {

            if (!TextUtils.isEmpty(title)) {
                params.putString("title", title);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString("summary", content);
            }
            if (!TextUtils.isEmpty(url)) {
                params.putString("targetUrl", url);
            }
        }
        params.putString("appName", getShareName(mActivity));
        params.putInt("req_type", type);
        doShare(mActivity, params);
    }

    @Override
    public TPConfig.Platform getSocial() {

        return TPConfig.QQ();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This listener has no AuthorizeListener, so a completion delivered through it only stores
        // token and openid; errors and cancels still reach the inherited listener.
        IUiListener listener = new IUiListener(mActivity, null);
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public void getUserInfo(final Bundle values) {
        // The request is built from the token and openid that IUiListener.onComplete stored on
        // mTencent.
        UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
        info.getUserInfo(new com.tencent.tauth.IUiListener() {
            @Override
            public void onError(UiError uiError) {
                if (listener != null)
                    listener.onError(new Exception(uiError.errorCode + ": " + uiError.errorMessage + ", " + uiError.errorDetail));
            }

            @Override
            public void onComplete(Object o) {
                Bundle params = new Bundle();
                params.putString("social_type", "2");
                // A null answer makes the optInt call below throw, and the catch turns that into
                // an ex entry, so onError still fires.
                org.json.JSONObject json = (org.json.JSONObject) o;
                try {
                    L.d("Tencent userInfo response : " + (json != null ? json.toString() : ""));
                    // A missing ret counts as 0, i.e. success; the openid fills thirdUid, unionId
                    // and id alike, and portrait falls back from figureurl_qq_2 to figureurl_2 to
                    // an empty string.
                    if (json.optInt("ret", 0) == 0) {
                        params.putString("access_token", mTencent.getAccessToken());
                        params.putString("thirdUid", mTencent.getOpenId());
                        params.putString("unionId", mTencent.getOpenId());
                        params.putString("id", mTencent.getOpenId());
                        params.putString("name", json.optString("nickname"));
                        params.putString("portrait", json.optString("figureurl_qq_2", json.optString("figureurl_2")));
                        String ssex = json.optString("gender");
                        // "男" maps to "1", any other non-empty value to "2", and an empty value
                        // leaves the key out.
                        if (!TextUtils.isEmpty(ssex))
                            if (ssex.equals("男"))
                                params.putString("gender", "1");
                            else
                                params.putString("gender", "2");
                        params.putString("succ", "1");
                    } else if (json.has("msg")) {
                        L.e("QqAuthTask AuthTask access_token error: " + o.toString());
                        params.putString("ex", json.getString("msg"));
                    }

                } catch (Exception e) {
                    L.e("QqAuthTask AuthTask access_token JSONException ", e);
                    params.putString("ex", e.getMessage());
                }
                // The succ key alone decides between onComplete and onError.
                if (listener != null)
                    if (params.containsKey("succ"))
                        listener.onComplete(params);
                    else
                        listener.onError(new Exception(params.getString("ex")));
            }

            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    @Override
    public void authorize(AuthorizeListener listener) {
        // Requests the "all" scope; the wrapping IUiListener stores the token before calling the
        // given listener, which is how login's getUserInfo finds it.
        mTencent.login(mActivity, "all", new IUiListener(mActivity, listener));
    }

    protected void doShare(Activity activity, Bundle params) {
        // Only exceptions thrown while starting the share are caught; they show a short toast and
        // are not passed to the listener.
        try {
            params.putInt("cflag", 2);
            mTencent.shareToQQ(activity, params, shareListener(activity));
        } catch (Exception e) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A share's listener: the answer's success completes the share, which a listener without an
     * AuthorizeListener would drop.
     */
    protected IUiListener shareListener(Activity activity) {
        return new IUiListener(activity, new AuthorizeListener() {
            @Override
            public void onComplete(Bundle values) {
                QqSocial.this.onComplete();
            }
        });
    }

    @Override
    public void login() {
        authorize(new AuthorizeListener() {
            @Override
            public void onComplete(Bundle values) {
                getUserInfo(values);
            }
        });
    }

    /**
     * Adapts the SDK callback: errors and cancels go to the outer listener, while a parsed answer
     * goes to authorizeListener when one is set.
     */
    public class IUiListener implements com.tencent.tauth.IUiListener {
        Activity activity;
        AuthorizeListener authorizeListener;

        public IUiListener(Activity activity, AuthorizeListener listener) {
            this.activity = activity;
            authorizeListener = listener;
        }

        @Override
        public void onError(UiError uiError) {
            listener.onError(new Exception(uiError.errorCode + ": " + uiError.errorMessage + ", " + uiError.errorDetail));
        }

        @Override
        public void onComplete(Object obj) {
            if (obj == null) {
                listener.onError(new Exception("onComplete obj is null?"));
                return;
            }
            JSONObject params = null;
            try {
                // The answer is re-parsed from its string form; if that fails, the trace is
                // printed and the method returns at the null check without calling any listener.
                params = new JSONObject(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (params == null) {
                return;
            }
            final Bundle values = new Bundle();
            // Each top-level key is copied as a string; getString turns numbers into text, and a
            // key whose getString throws is logged and skipped.
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    values.putString(key, params.getString(key));
                    L.d("Tencent response key: " + key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Token and openid, when the answer has them, are stored before the callback so
            // getUserInfo can use them.
            if (values.containsKey("openid")) {
                mTencent.setAccessToken(values.getString("access_token"), values.getString("expires_in"));
                mTencent.setOpenId(values.getString("openid"));
            }
            // With a null authorizeListener, as from onActivityResult, processing ends once the
            // token is stored.
            if (authorizeListener != null)
                authorizeListener.onComplete(values);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }
}

/*
 * Runs Weibo login and sharing through the Weibo SDK. authorize starts SSO through mSsoHandler,
 * which gets results only when the host forwards onActivityResult. Share responses arrive through
 * onNewIntent, which needs the activity to implement IWeiboHandler.Response. login chains
 * authorize into WBUserInfoTask, which fetches the profile over HTTP and maps it to the module's
 * keys. postShare first makes sure a saved token is valid, authorizing and retrying if not, then
 * optionally shortens the url; startWB builds a text and image message trimmed near 140
 * characters.
 */
package com.zenmerix.dzsdk.authsdk.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zenmerix.dzsdk.authsdk.ShareBase;
import com.zenmerix.dzsdk.authsdk.Social;
import com.zenmerix.dzsdk.authsdk.TPConfig;
import com.zenmerix.dzsdk.authsdk.Util;
import com.zenmerix.dzsdk.authsdk.weibo.openapi.legacy.ShortUrlAPI;
import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.common.SDKContext;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWBSocial extends Social {
    protected static final String TAG = "SWBSocial";
    /**
     * Created once with the Weibo APP_ID; used for the install checks, registerApp, sending
     * requests and reading share responses.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Set by authorize and re-read from AccessTokenKeeper at the start of every postShare; the
     * short-url request is made with it.
     */
    private Oauth2AccessToken mAccessToken;

    public SWBSocial(Activity activity) {
        super(activity);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, TPConfig.WB().APP_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except request code 765 goes to the pending SsoHandler; after a successful
        // authorize the handler is null and results are ignored.
        if (mSsoHandler != null && requestCode != 765) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The cast throws ClassCastException unless the activity implements
        // IWeiboHandler.Response.
        mWeiboShareAPI.handleWeiboResponse(intent, (IWeiboHandler.Response) activity);
    }

    @Override
    public void authorize(final AuthorizeListener listener) {
        // App id, redirect url and scope all come from the Weibo platform config.
        AuthInfo authInfo = new AuthInfo(mActivity, getSocial().APP_ID, getSocial().REDIRECT_URL, getSocial().SCOPE);
        // Kept in a field so onActivityResult can pass SSO results to it.
        mSsoHandler = new SsoHandler(mActivity, authInfo);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onCancel() {
                // Cancel, invalid-session and exception paths report to the outer listener, not to
                // the one passed in; only success uses the passed listener.
                SWBSocial.this.listener.onCancel();
            }

            @Override
            public void onComplete(Bundle bundle) {
                // 从 Bundle 中解析 Token
                mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                // On a valid session the token is saved before the passed listener runs. That
                // listener gets the raw SDK bundle, from which getUserInfo reads uid and
                // access_token.
                if (mAccessToken.isSessionValid()) {
                    // 保存 Token
                    AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
                    Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onComplete(bundle);
                    }
                    mSsoHandler = null;
                } else {
                    // An invalid session shows a toast and reports an error whose message names
                    // the returned code, or is empty when there is none.
                    String code = bundle.getString("code");
                    String message = "";
                    if (!TextUtils.isEmpty(code)) {
                        message = "\nObtained the code: " + code;
                    }
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                    SWBSocial.this.listener.onError(new Throwable(message));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                SWBSocial.this.listener.onError(e);
            }
        });
    }

    @Override
    public void getUserInfo(final Bundle values) {
        // Hands the authorize bundle to WBUserInfoTask, whose inBackground makes the request and
        // whose postExecute maps the reply.
        new WBUserInfoTask(mActivity).execute(values);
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

    @Override
    public boolean onPrepare(Activity activity) {
        // When SDKContext.debugEnabled is set, the install and API checks are skipped and Weibo is
        // always reported ready.
        return SDKContext.debugEnabled || (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI());
    }

    @Override
    public void postShare(final String title, final String content, final String url, final String image) {
        // The saved token is read fresh on every call, so a token written by an earlier authorize
        // is picked up here.
        mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
        L.e("mAccessToken.isSessionValid(): " + mAccessToken.isSessionValid());
        // Without a valid token the share waits for authorize; its success writes the token and
        // calls postShare again with the same arguments, which then re-reads the saved token at
        // the top.
        if (!mAccessToken.isSessionValid()) {
            authorize(new AuthorizeListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    postShare(title, content, url, image);
                }
            });
        } else if (mWeiboShareAPI.registerApp()) {

            // No url means no short-url request; startWB gets an empty url.
            if (TextUtils.isEmpty(url)) {
                startWB(mActivity, title, content, "", image);
            } else {
                // The url is first shortened with the token; if that request fails, the original
                // url is shared.
                new ShortUrlAPI(mActivity, mAccessToken).shorten(new String[]{url}, new RequestListener() {
                    @Override
                    public void onWeiboException(WeiboException e) {
                        startWB(mActivity, title, content, url, image);
                    }

                    @Override
                    public void onComplete(String s) {

                        // Starts as the long url; each entry whose result is true overwrites it,
                        // so the last successful entry wins.
                        String shortUrl = url;
                        try {
                            JSONObject json = new JSONObject(s);
                            if (!json.isNull("urls")) {
                                JSONArray array = json.getJSONArray("urls");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    if (!object.isNull("result")) {
                                        if (object.getBoolean("result")) {
                                            shortUrl = object.getString("url_short");
                                            Log.d(TAG, "url_short====" + shortUrl);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is reported through onError, yet the share still
                            // starts below with shortUrl as it stood when parsing stopped.
                            if (listener != null)
                                listener.onError(e);
                            e.printStackTrace();
                        }

                        startWB(mActivity, title, content, shortUrl, image);
                    }
                });
            }

        } else {
            // A failed registerApp shows a toast and is reported as a cancel rather than an error.
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_LONG).show();
            listener.onCancel();
        }
    }

    @Override
    public TPConfig.Platform getSocial() {
        return TPConfig.WB();
    }

    public class WBUserInfoTask extends UserInfoTask {

        public WBUserInfoTask(Activity activity) {
            super(activity);
        }

        @Override
        public Bundle inBackground(Bundle values) {
            // uid and access_token come from the authorize bundle and go into the query unescaped;
            // a missing one becomes the text "null".
            Request request = new Request.Builder().url(String.format("https://api.weibo.com/2/users/show.json?uid=%s&source=%s&access_token=%s", values.getString("uid"), TPConfig.WB().APP_ID, values.getString("access_token"))).build();
            // Only the connect timeout is set, to 10 seconds.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = null;
            try {
                // An IOException leaves response null, which falls into the failure branch below
                // with a fixed message.
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            if (response != null && response.isSuccessful()) {
                try {
                    String json = response.body().string();
                    L.e("WBUserInfoTask AuthTask userinfo result: " + json);
                    // access_token	授权信息从authorize中获取
                    bundle.putString("access_token", values.getString("access_token"));
                    bundle.putString("thirdUid", values.getString("uid"));
                    JSONObject jo = new JSONObject(json);
                    Iterator<String> jsonKeys = jo.keys();
                    while (jsonKeys.hasNext()) {
                        String jsonkey = jsonKeys.next();
                        bundle.putString(jsonkey, jo.getString(jsonkey));
                    }
                } catch (Exception e1) {
                    // Any failure while reading or parsing the body is recorded as ex.
                    bundle.putString("ex", e1.getMessage());
                }
            } else {
                bundle.putString("ex", "连接失败");
                if (response != null)
                    response.close();
            }

            return bundle;
        }

        @Override
        public Bundle postExecute(Bundle bundle) {
            Bundle values = new Bundle();
            // A reply id marks success. Otherwise ex comes from the first present of error_code,
            // ex, or a fixed text; e.g. error_code "10" with error "bad" gives ex "10bad", with no
            // separator.
            if (bundle.containsKey("id")) {//succ
                values.putString("succ", "1");
                // access_token	授权信息
                values.putString("access_token", bundle.getString("access_token"));
                values.putString("thirdUid", bundle.getString("thirdUid"));
                // 用户ID
                values.putString("id", bundle.getString("id"));
                // 用户昵称
                values.putString("name", bundle.getString("name"));
                // 用户头像
                values.putString("portrait", bundle.getString("avatar_large"));
                // 用户性别：1为男性，2为其他
                String sgender = bundle.getString("gender");
                // "m" becomes "1", any other non-empty value "2", and an empty value leaves the
                // key out.
                if (!TextUtils.isEmpty(sgender))
                    values.putString("gender", sgender.equals("m") ? "1" : "2");
                // 用户属性
                values.putString("description", bundle.getString("description"));
                // The reply's lang field is stored under country.
                values.putString("country", bundle.getString("lang"));
                values.putString("province", bundle.getString("province"));
                values.putString("city", bundle.getString("city"));
            } else if (bundle.containsKey("error_code")) {
                values.putString("ex", bundle.getString("error_code") + bundle.getString("error"));
            } else if (bundle.containsKey("ex")) {
                values.putString("ex", bundle.getString("ex"));
            } else {
                values.putString("ex", "unkonw");
            }

            return values;
        }
    }

    private void startWB(Activity activity, String title, String content, String url, String image) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // With no image the app icon bitmap is attached if there is one; a given image string is
        // always used as a local file path.
        if (TextUtils.isEmpty(image)) {
            Bitmap bmp = Util.getIconBitmap(activity);
            if (bmp != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bmp);
                weiboMessage.imageObject = imageObject;
            }
        } else {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = image;
            weiboMessage.imageObject = imageObject;
        }
        TPConfig.WB();
        // Empty content is replaced by the title, so the text becomes the title twice.
        if (TextUtils.isEmpty(content)) {
            content = title;
        }
        StringBuilder builder = new StringBuilder();
        // A null title is appended as the text "null".
        builder.append(title).append(" ").append(content);
        String text = builder.toString();
        // Over 140 chars, the title stays and content is cut so that title, content, "... " and
        // the url make 140. Example: title 20, content 150, url 19 gives 171 chars; the first 96
        // content chars are kept.
        if (text.length() > 140) {
            try {
                // overSize is negative, the count of characters to drop; adding content's length
                // turns it into how many content characters fit.
                int overSize = 140 - text.length() - "... ".length() - url.length();
                int contentSize = overSize + content.length();
                // With no room left for content, the text stays over 140 and gets no url.
                if (contentSize > 0) {
                    text = title + " " + content.substring(0, contentSize).concat("... ").concat("").concat(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Under the limit the url follows after a space, so an empty url leaves a trailing
            // space.
            text += " " + url;
        }
        L.e("sina content: " + text);
        L.e("sina url: " + url);
        TextObject textObject = new TextObject();
        // actionUrl is set only for a non-empty url, while the text carries the url either way.
        if (!TextUtils.isEmpty(url))
            textObject.actionUrl = url;
        textObject.text = text;
        textObject.title = title;
        weiboMessage.textObject = textObject;
        if (getShareType() == ShareBase.ShareType.Video) {
            //TODO video MediaObject
        }
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * Non-null from authorize until a session is found valid; onActivityResult depends on it.
     */
    private SsoHandler mSsoHandler;
}

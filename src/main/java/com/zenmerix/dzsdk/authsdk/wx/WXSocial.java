/*
 * Implements WeChat login and sharing on top of the shared Social base, using one IWXAPI built
 * from the configured app id. onPrepare must succeed first, since it registers that app id only
 * when WeChat is installed and supports the API. login and authorize send a userinfo-scope auth
 * request. getUserInfo later runs WXUserInfoTask with the returned code. That task trades the code
 * for a token and openid, then fetches the profile. postShare builds a webpage, image or bare
 * message for the scene fixed at construction.
 */
package com.zenmerix.dzsdk.authsdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.dzsdk.authsdk.Social;
import com.zenmerix.dzsdk.authsdk.TPConfig;
import com.zenmerix.dzsdk.authsdk.Util;
import com.zenmerix.dzsdk.base.util.L;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WXSocial extends Social {

	private IWXAPI api;
	private int scene;
	
	
	/**
	 * The scene is kept for every later postShare call and decides how the title and description
	 * are laid out there.
	 */
	public WXSocial(Activity activity, int scene) {
		super(activity);
		this.scene = scene;
		api = WXAPIFactory.createWXAPI(activity, TPConfig.WX().APP_ID);
	}

	@Override
	public boolean onPrepare(Activity activity) {
		// registerApp is attempted only when both checks pass, so a missing or outdated WeChat app
		// yields false without registering.
		boolean support = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		if (support) {
			return api.registerApp(TPConfig.WX().APP_ID);
		}
		return false;
	}

    @Override
    public TPConfig.Platform getSocial() {
        return TPConfig.WX();
    }

    /**
     * Runs two POST calls in order, first token and then profile, inside inBackground. postExecute
     * then maps the collected keys to the SDK's field names.
     */
    public class WXUserInfoTask extends UserInfoTask {

        public WXUserInfoTask(Activity activity) {
            super(activity);
        }

        @Override
        public Bundle inBackground(Bundle params) {
            // The "code" entry is the one the auth response carried. If it is missing, the token
            // call still goes out and its error path applies.
            String code = params.getString("code");
            FormBody body = new FormBody.Builder()
                    .add("appid", TPConfig.WX().APP_ID)
                    .add("secret", TPConfig.WX().APP_SECRET)
                    .add("code", code)
                    .add("grant_type", "authorization_code")
                    .build();
            Request req = new Request.Builder()
                    .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                    .post(body)
                    .build();
            // Starts as null so an IOException leaves it null and falls into the failure branch
            // below.
            Response resp = null;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
            try {
                resp = client.newCall(req).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String access_token = null;
            String openid = null;
            Bundle bundle = new Bundle();
            if (resp!=null && resp.isSuccessful()) {
                try {
                    // string() reads and closes the body, so only the failure branch has to close
                    // the response itself.
                    String str = resp.body().string();
                    // the response carries the access token, so its body is not logged
                    L.i("WXUserInfoTask AuthTask access_token result received");
                    JSONObject json = new JSONObject(str);
                    // A reply with errcode adds nothing and sets no "ex" here. The empty-token
                    // check below then reports "access_token is null" instead.
                    if (!json.has("errcode")) {
                        if (json.has("access_token")) {
                            access_token = json.getString("access_token");
                        }
                        if (json.has("openid")) {
                            openid = json.getString("openid");
                        }
                        bundle.putString("access_token", access_token);
                        bundle.putString("thirdUid", openid);
                    }else {
                        L.e("WXUserInfoTask AuthTask access_token error: "+str);
                    }
                } catch (Exception e) {
                    L.e("WXUserInfoTask AuthTask access_token JSONException ", e);
                    bundle.putString("ex", e.getMessage());
                }
            }else {
                // Covers both a thrown IOException (resp null) and a non-2xx status, which is
                // closed here since its body is never read.
                bundle.putString("ex", "连接失败");
                if (resp != null)
                    resp.close();
            }

            // Both values are required for the profile call. Any earlier "ex" message is kept
            // rather than overwritten.
            if (TextUtils.isEmpty(access_token)||TextUtils.isEmpty(openid)) {
                if (!bundle.containsKey("ex"))
                    bundle.putString("ex", "access_token is null");
                return bundle;
            }

            body = new FormBody.Builder()
                    .add("access_token", access_token)
                    .add("openid", openid)
                    .add("lang", "zh_CN")
                    .build();
            req = new Request.Builder()
                    .url("https://api.weixin.qq.com/sns/userinfo")
                    .post(body)
                    .build();
            // Cleared so a failed second call cannot reuse the first response.
            resp = null;
            try {
                resp = client.newCall(req).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (resp!=null && resp.isSuccessful()) {
                try {
                    String str = resp.body().string();
                    L.i("WXUserInfoTask AuthTask userinfo result: "+str);
                    JSONObject json = new JSONObject(str);
                    // Every top-level profile key is copied as a string into the same bundle. Any
                    // errcode or errmsg from this reply therefore reaches postExecute as well.
                    Iterator<?> names = json.keys();
                    while (names.hasNext()) {
                        String name = (String) names.next();
                        bundle.putString(name, json.getString(name));
                    }
                } catch (Exception e) {
                    L.e("WXUserInfoTask AuthTask userinfo JSONException ", e);
                    bundle.putString("ex", e.getMessage());
                }
            }else {
                bundle.putString("ex", "连接失败");
                if (resp != null)
                    resp.close();
            }
            return bundle;
        }

        @Override
        public Bundle postExecute(Bundle values) {
            Bundle bundle = new Bundle();
            // Success is judged only by a unionid being present, and that value fills both unionId
            // and id.
            if (values.containsKey("unionid")) {
                bundle.putString("succ", "1");
                bundle.putString("access_token", values.getString("access_token"));
                bundle.putString("thirdUid", values.getString("thirdUid"));
                //以unionId作为唯一标识
                bundle.putString("unionId", values.getString("unionid"));
                bundle.putString("id", values.getString("unionid"));
                bundle.putString("name", values.getString("nickname"));
                bundle.putString("portrait", values.getString("headimgurl"));
                String value = values.getString("sex");
                // Only "1" maps to gender "1". Any other non-empty value, e.g. "2" or "0", becomes
                // "2", and a missing sex leaves gender unset.
                if (!TextUtils.isEmpty(value)) {
                    if (value.equals("1")) {
                        bundle.putString("gender", "1");
                    }else {
                        bundle.putString("gender", "2");
                    }
                }
                bundle.putString("description", values.getString("description"));
                bundle.putString("country", values.getString("country"));
                bundle.putString("province", values.getString("province"));
                bundle.putString("city", values.getString("city"));
            }else if (values.containsKey("errcode")) {
                // The code and message are joined with no separator, so errcode "X" and errmsg "Y"
                // give "XY".
                bundle.putString("ex", values.getString("errcode")+values.getString("errmsg"));
            }else if(values.containsKey("ex")) {
                bundle.putString("ex", values.getString("ex"));
            }else {
                bundle.putString("ex", "unkonw");
            }
            return bundle;
        }
    }

	@Override
	public void postShare(String title, String description, String webUrl, String imgUrl) {
        // Blank inputs become empty strings so the title concatenation below never yields "null".
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
		WXMediaMessage msg = null;
		// A web URL takes priority. Image sharing is used only when there is no URL and imgUrl
		// names an existing local file. Otherwise an empty message carrying just the text is sent.
		if (!TextUtils.isEmpty(webUrl)) {
			WXWebpageObject wxObj = new WXWebpageObject();
			wxObj.webpageUrl = webUrl;
			msg = new WXMediaMessage(wxObj);
			// without an image the app icon is used as thumbnail
            byte[] buff = null;
            if (TextUtils.isEmpty(imgUrl)) {
                // Without an image URL the thumbnail bytes come from the app icon bitmap wrapped
                // in a WXImageObject.
                buff = new WXImageObject(Util.getIconBitmap(mActivity)).imageData;
            }else {
                buff = Util.getImageData(imgUrl);
            }
            // If no image data could be loaded, thumbData stays unset and the message is still
            // sent.
            if (buff != null)
                msg.thumbData = buff;
		}else {
		    if (!TextUtils.isEmpty(imgUrl) && (new File(imgUrl)).exists()) {
    			WXImageObject wxObj = new WXImageObject();
    			wxObj.imagePath = imgUrl;
    			msg = new WXMediaMessage(wxObj);
    	        byte[] buff = Util.getImageData(imgUrl);
	            if (buff != null)
	                msg.thumbData = buff;
            }else {
                msg = new WXMediaMessage();
            }
		}

		// The timeline scene uses the title alone, so title and description are merged with a
		// space, e.g. "Sale" and "Today" give "Sale Today". Other scenes keep them in separate
		// fields.
		if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            msg.title = title +" "+description;
		}else {
            msg.title = title;
            msg.description = description;
		}
		
		SendMessageToWX.Req  req = new SendMessageToWX.Req();
		// A millisecond timestamp gives each request a distinct transaction id.
		req.transaction = "wx_" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void authorize(AuthorizeListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The package name goes in as state, so the auth response can be matched to this app.
        req.state = mActivity.getPackageName();
        api.sendReq(req);        
    }
    
    @Override
    public void getUserInfo(Bundle values) {
    	// Passes the bundle holding "code" from the auth response to the background token and
    	// profile lookup.
    	new WXUserInfoTask(mActivity).execute(values);
    }

    @Override
    public void login() {
        // Login is the same auth request with no listener.
        authorize(null);
    }

    
}

// Stand-in for the QQ SDK's UserInfo: answers the profile of the logged-in openid, as the QQ service would.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers on the main thread: ret 0 with a nickname, avatar and gender derived from the openid,
     * or a non-zero ret with msg when there is no valid login.
     */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject json = new JSONObject();
        try {
            if (token == null || !token.isSessionValid()) {
                json.put("ret", 100);
                json.put("msg", "no valid access token, login first");
            } else {
                String openId = token.getOpenId();
                int hash = openId.hashCode() & 0x7fffffff;
                json.put("ret", 0);
                json.put("msg", "");
                json.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
                json.put("figureurl_qq_2", "https://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/100");
                json.put("gender", hash % 2 == 0 ? "男" : "女");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
    }
}

// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI plays the WeChat app, answering through the app's wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {
    // extras of the answer intent
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_err_code";
    private static final String EXTRA_ERR_STR = "wx_err_str";
    private static final String EXTRA_CODE = "wx_auth_code";
    private static final String EXTRA_STATE = "wx_auth_state";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_SHARE = "share";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final AtomicInteger AUTHS = new AtomicInteger();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChat(context, appId);
    }

    /**
     * checkSignature is ignored here, while the real SDK uses it to decide whether to verify the
     * WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChat(context, appId);
    }

    private static class WeChat implements IWXAPI {
        private final Context context;
        private final String appId;

        WeChat(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Only an install check, where the real SDK also checks the installed WeChat version.
            return isWXAppInstalled();
        }

        @Override
        public boolean registerApp(String appId) {
            // Checks only the argument, not the factory's appId, and registers nothing with
            // WeChat.
            return isWXAppInstalled() && !TextUtils.isEmpty(appId);
        }

        /**
         * Starts <package>.wxapi.WXEntryActivity with the answer: an auth request gets errCode 0, a
         * code and its state back; a share gets errCode 0 when its message has a link or an image.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent answer = new Intent();
            // WeChat is never opened: the answer goes straight to the app's own
            // wxapi.WXEntryActivity, where the real WeChat app sends it after the user acts.
            answer.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                answer.putExtra(EXTRA_TYPE, TYPE_AUTH);
                if (TextUtils.isEmpty(auth.scope)) {
                    answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                    answer.putExtra(EXTRA_ERR_STR, "scope is empty");
                } else {
                    answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    // The code is an MD5 of local values, made here rather than by WeChat's login
                    // service.
                    answer.putExtra(EXTRA_CODE, md5(appId + ":" + auth.scope + ":" + auth.state + ":" + AUTHS.incrementAndGet()));
                }
                answer.putExtra(EXTRA_STATE, auth.state);
            } else if (req instanceof SendMessageToWX.Req) {
                String problem = checkShare((SendMessageToWX.Req) req);
                answer.putExtra(EXTRA_TYPE, TYPE_SHARE);
                answer.putExtra(EXTRA_ERR_CODE, problem == null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED);
                answer.putExtra(EXTRA_ERR_STR, problem);
            } else {
                return false;
            }
            context.startActivity(answer);
            return true;
        }

        /**
         * Reads an answer intent back into SendAuth.Resp or a plain share response.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            if (TYPE_AUTH.equals(intent.getStringExtra(EXTRA_TYPE))) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }

        /**
         * Null when the message can be shared, else what is wrong with it.
         */
        private static String checkShare(SendMessageToWX.Req req) {
            WXMediaMessage msg = req.message;
            if (msg == null) {
                return "no message";
            }
            if (msg.mediaObject instanceof WXWebpageObject) {
                return TextUtils.isEmpty(((WXWebpageObject) msg.mediaObject).webpageUrl) ? "no webpageUrl" : null;
            }
            if (msg.mediaObject instanceof WXImageObject) {
                WXImageObject image = (WXImageObject) msg.mediaObject;
                return TextUtils.isEmpty(image.imagePath) && image.imageData == null ? "no image" : null;
            }
            return "message has no media object";
        }
    }

    // A hex digest of the text (a name-based UUID is an MD5 of it).
    private static String md5(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
    }
}

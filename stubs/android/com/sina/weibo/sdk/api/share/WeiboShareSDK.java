// Stand-in for the Weibo SDK's WeiboShareSDK: its IWeiboShareAPI plays the Weibo app, answering the sharing activity with a new intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class WeiboShareSDK {
    // extras of the answer intent
    private static final String EXTRA_ERR_CODE = "wb_err_code";
    private static final String EXTRA_ERR_MSG = "wb_err_msg";

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int ERR_OK = 0;
    private static final int ERR_FAIL = 2;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Weibo(context, appKey);
    }

    private static class Weibo implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        Weibo(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            // Only checks that the Weibo app is installed, where the real SDK also checks that the
            // installed Weibo version supports the share API.
            return isWeiboAppInstalled();
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled() && !TextUtils.isEmpty(appKey);
        }

        /**
         * Answers the calling activity with a new intent to its own class (single top): errCode 0
         * when the message has text, else 2 with errMsg.
         */
        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (request == null || !isWeiboAppInstalled()) {
                return false;
            }
            // Nothing reaches Weibo: the answer goes straight back to the calling activity's own
            // class, where the real SDK leaves the answer to the Weibo app.
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (request.multiMessage != null && request.multiMessage.textObject != null
                    && !TextUtils.isEmpty(request.multiMessage.textObject.text)) {
                answer.putExtra(EXTRA_ERR_CODE, ERR_OK);
            } else {
                answer.putExtra(EXTRA_ERR_CODE, ERR_FAIL);
                answer.putExtra(EXTRA_ERR_MSG, "message has no text");
            }
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            handler.onResponse(response);
            return true;
        }
    }
}

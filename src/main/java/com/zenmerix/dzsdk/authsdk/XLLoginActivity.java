/*
 * Runs third-party sign-in. It either shows a panel of platform buttons or, when the launching
 * Intent carries a positive loginType, starts that platform at once over a fading backdrop. The
 * Social object in the social field drives the platform flow. Its listener receives the platform
 * profile and posts it to the SDK server to get a user id and token. Results go to SDKFacade's
 * callback. init must run before preDoLogin, because the click path needs the Social instances.
 */
package com.zenmerix.dzsdk.authsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.authsdk.listener.ILoginCallback;
import com.zenmerix.dzsdk.authsdk.listener.IWXAuthCallback;
import com.zenmerix.dzsdk.authsdk.qq.QqSocial;
import com.zenmerix.dzsdk.authsdk.weibo.SWBSocial;
import com.zenmerix.dzsdk.authsdk.wx.WXSocial;
import com.zenmerix.dzsdk.base.net.HttpClient;
import com.zenmerix.dzsdk.base.net.bean.ErrorInfo;
import com.zenmerix.dzsdk.base.net.callback.JsonCallback;
import com.zenmerix.dzsdk.base.net.HttpRequests.RequestBuilder;
import com.zenmerix.dzsdk.base.util.NumberParser;
import com.zenmerix.dzsdk.base.util.ToastUtils;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.user.bean.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class XLLoginActivity extends Activity {

    ProgressDialog progressDialog;
    /**
     * social holds whichever instance onSocialClick last picked. The WX auth callback,
     * onActivityResult and the listener all act on it.
     */
    Social social, qqSocial, wxSocial, wbSocial;
    protected ViewGroup sns;
    protected View sns_wechat;
    protected View sns_qq;
    protected View sns_weico;
    View outsideV;
    View rootRl;
    View loginLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by resource name through GameConfig.
        setContentView(GameConfig.getLayout("dzsdk_user_activity_login"));
        sns = findViewById(GameConfig.getId("sns"));
        sns_wechat = findViewById(GameConfig.getId("sns_wechat"));
        sns_qq = findViewById(GameConfig.getId("sns_qq"));
        sns_weico = findViewById(GameConfig.getId("sns_weico"));
        outsideV = findViewById(GameConfig.getId("outsideV"));
        rootRl = findViewById(GameConfig.getId("rootRl"));
        loginLl = findViewById(GameConfig.getId("loginLl"));

        init();

        preDoLogin();
    }

    void init() {
        wxSocial = new WXSocial(this, SendMessageToWX.Req.WXSceneSession);
        qqSocial = new QqSocial(this);
        wbSocial = new SWBSocial(this);

        // All three instances share one listener, so every platform's result ends up in
        // socialListener.
        wxSocial.setListener(socialListener);
        qqSocial.setListener(socialListener);
        wbSocial.setListener(socialListener);

        // Registered on TPCallback. Code 0 passes the auth values to the current social so it can
        // fetch the profile, and -2 counts as a user cancel. Any other code becomes an error that
        // includes the code, for example 微信授权失败!(-4) when no error text is given.
        TPCallback.setWXAuthCallback(new IWXAuthCallback() {
            @Override
            public void onWXAuth(CommonEvent event) {
                String error = String.format("微信授权失败!(%d)", event.code);
                if (event.code == 0) {
                    social.getUserInfo(event.values);
                } else if (event.code == -2) {
                    // 用户取消授权
                    social.onCancel();
                } else {
                    if (!TextUtils.isEmpty(event.error)) {
                        error = String.format("%s (%d)", event.error, event.code);
                    }
                    social.onError(new Exception(error));
                }
            }
        });

        // Sets RESULT_OK and finishes for any code; only code 0 also shows the success toast.
        TPCallback.setLoginCallback(new ILoginCallback() {
            @Override
            public void onLogin(CommonEvent event) {
                if (event.code == 0) {
                    ToastUtils.showToast("登录成功");
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    void preDoLogin() {
        // A missing extra gives 0. A positive value skips the button panel and starts that
        // platform directly; otherwise the white background and the panel are shown.
        int loginType = getIntent().getIntExtra("loginType", 0);
        if (loginType > 0) {
            showBackground();
            onSocialClick(loginType);
        } else {
            rootRl.setBackgroundColor(0xffffffff);
            loginLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the chosen platform so it can complete its flow; results that
        // arrive before any platform is chosen are ignored.
        if (social != null) {
            social.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClickWechat(View view) {
        // Disabling the tapped button blocks repeat taps until onResume, a cancel, an error or a
        // failed prepare enables it again.
        view.setEnabled(false);
        onSocialClick(Social.TYPE_WX);
    }

    public void onClickQq(View view) {
        view.setEnabled(false);
        onSocialClick(Social.TYPE_QQ);
    }

    public void onClickWeico(View view) {
        view.setEnabled(false);
        onSocialClick(Social.TYPE_WB);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables every child of sns, so returning from another app allows a new attempt.
        if (sns != null) {
            for (int i = 0; i < sns.getChildCount(); i++) {
                View v = sns.getChildAt(i);
                v.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before teardown keeps it from outliving its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在授权...");
            // The dialog is created once and reused. Its empty cancel listener means that
            // cancelling only hides the dialog, and the login carries on.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                }
            });
        }
        progressDialog.show();
    }

    void showBackground() {
        Animation anim = AnimationUtils.loadAnimation(this, GameConfig.getAnim("dzsdk_fade_in"));
        // Fades in outsideV over 500 ms. The view is set invisible when the animation starts and
        // visible when it ends.
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                outsideV.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outsideV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        outsideV.setAnimation(anim);
    }

    /**
     * @param socialType 1:微信 2:QQ 3:微博
     */
    protected void onSocialClick(int socialType) {
        // The toast text names the missing client and is shown only when onPrepare returns false.
        String toastStr = "";
        switch (socialType) {
            case Social.TYPE_QQ:
                social = qqSocial;
                toastStr = "您没有安装腾讯QQ客户端";
                break;
            case Social.TYPE_WB:
                social = wbSocial;
                toastStr = "您没有安装新浪微博客户端";
                break;
            case Social.TYPE_WX:
                social = wxSocial;
                toastStr = "您没有安装微信客户端";
                break;
        }
        boolean isPrepare = false;
        // When onPrepare accepts this activity, the dialog is shown before login starts. Otherwise
        // the buttons are re-enabled and the toast is shown.
        if (social.onPrepare(this)) {
            isPrepare = true;
            showProgressDialog();
            social.login();
        }
        if (!isPrepare) {
            if (sns != null) {
                for (int i = 0; i < sns.getChildCount(); i++) {
                    View v = sns.getChildAt(i);
                    v.setEnabled(true);
                }
            }

            ToastUtils.showToast(toastStr);
        }
    }

    private Social.SocialListener socialListener = new Social.SocialListener() {
        @Override
        public void onComplete(final Bundle values) {
            // Profile values are read from the platform's Bundle; any key that is absent becomes
            // an empty string.
            Map<String, String> args = new HashMap<>();
            args.put("nick", values.getString("name", ""));
            args.put("head", values.getString("portrait", ""));
            args.put("thirdType", values.getString("social_type", ""));
            args.put("thirdUid", values.getString("thirdUid", ""));
            args.put("unionId", values.getString("unionId", ""));
            args.put("thirdToken", values.getString("access_token", ""));

            JsonCallback<LoginInfo> logincb = new JsonCallback<LoginInfo>() {

                @Override
                public void onResponse(LoginInfo response) {

                    // Stores the server's user id, parsed by NumberParser, and the token, along
                    // with the platform nick and avatar, in GameConfig before the callback is
                    // notified.
                    GameConfig.setUserId(NumberParser.parseLongDef(response.userId));
                    GameConfig.setToken(response.token);
                    GameConfig.setNick(values.getString("name", ""));
                    GameConfig.setHead(values.getString("portrait", ""));

                    // If the WebSocket already allows logging, the new credentials are sent
                    // through SDKFacade; otherwise a reconnect is requested.
                    if (WebSocketManager.getInstance().isLogEnabled()) {
                        SDKFacade.getInstance();
                        SDKFacade.sendUserAuth();
                    } else {
                        WebSocketManager.getInstance().reconnect();
                    }
                    
                    EventRet<LoginInfo> eventRet = new EventRet();
                    eventRet.data = response;
                    SDKFacade.getCallback().onThirdLogin(eventRet);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // A result of 0, together with the server's message and code, marks a failed
                    // login for the callback.
                    EventRet<LoginInfo> eventRet = new EventRet();
                    eventRet.result = 0;
                    eventRet.msg = errorInfo.message;
                    eventRet.code = errorInfo.code;
                    SDKFacade.getCallback().onThirdLogin(eventRet);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgressDialog();
                    finish();
                }
            };

            String openId = args.get("thirdUid");
            // from carries the flag of the platform config returned by the current social.
            String from = String.valueOf(social.getSocial().flag);
            String nick = args.get("nick");
            String head = args.get("head");
            RequestBuilder request = new RequestBuilder("POST");
            // The host depends on SDKContext.sdkTag: "test" selects the test server, and any other
            // value selects the production server.
            request.init(("test".equals(SDKContext.sdkTag) ? "https://test2.sdk-server.example/api/v1/"
                    : "https://gapi.sdk-server.example/api/v1/") + "user/login_by_open");
            request.addParam("from", from);
            request.addParam("openId", openId);
            request.addParam("nickName", nick);
            request.addParam("head", head);
            request.addParam("accessToken", args.get("thirdToken"));
            HttpClient.getInstance().newCall(request.build()).enqueue(logincb);
        }

        @Override
        public void onCancel() {
            // A cancel re-enables the buttons, closes the dialog and finishes, without notifying
            // the SDKFacade callback.
            if (sns != null) {
                for (int i = 0; i < sns.getChildCount(); i++) {
                    View v = sns.getChildAt(i);
                    v.setEnabled(true);
                }
            }
            dismissProgressDialog();
            finish();
        }

        @Override
        public void onError(final Throwable error) {
            // The toast uses the application context because this activity finishes right after.
            Toast.makeText(SDKContext.getApp(), error.getMessage(), Toast.LENGTH_LONG).show();
            if (sns != null) {
                for (int i = 0; i < sns.getChildCount(); i++) {
                    View v = sns.getChildAt(i);
                    v.setEnabled(true);
                }
            }
            dismissProgressDialog();
            finish();
        }
    };
}

/*
 * Receives WeChat's callbacks: onCreate and onNewIntent hand each incoming intent to the WeChat
 * API, which then calls back onReq or onResp on this activity. onResp turns the result into a
 * CommonEvent, passes it to TPCallback.onWXAuth, then finishes the activity. onReq does nothing
 * beyond a call to L.d.
 */
package com.zenmerix.dzsdk.authsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmerix.dzsdk.authsdk.TPCallback;
import com.zenmerix.dzsdk.authsdk.TPConfig;
import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.base.util.L;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created here and kept, because onNewIntent reuses it for any later
        // intent.
        api = WXAPIFactory.createWXAPI(this, TPConfig.WX().APP_ID, false);
        api.handleIntent(getIntent(), this);
        L.d("WXEntryActivity onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the existing activity is reused, the new intent must be handled too, so a later
        // response still reaches onResp.
        api.handleIntent(intent, this);
        L.d("WXEntryActivity onNewIntent");
    }

    @Override
    public void onResp(BaseResp resp) {
        L.d("WXEntryActivity onResp: " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                CommonEvent ev = new CommonEvent(0,"");
                //授权成功时返回code，state需以包名结尾
                Bundle values = new Bundle();
                // A successful response of any other type still reports success, but with an empty
                // bundle.
                if(resp instanceof SendAuth.Resp){
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    if (sendAuthResp.state != null && sendAuthResp.state.endsWith(getPackageName())) {
                        values.putString("code",sendAuthResp.code);
                    }else {
                        // A null or mismatched state puts the state under "ex" instead of a code,
                        // while the event code stays 0.
                        values.putString("ex","auth fail: " + sendAuthResp.state);
                    }
                }
                ev.values = values;
                TPCallback.onWXAuth(ev);
                break;
            // Cancel, denial and every other error pass the SDK's errCode and errStr through
            // unchanged.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                TPCallback.onWXAuth(new CommonEvent(resp.errCode,resp.errStr));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                TPCallback.onWXAuth(new CommonEvent(resp.errCode,resp.errStr));
                break;
            default:
                TPCallback.onWXAuth(new CommonEvent(resp.errCode,resp.errStr));
                break;
        }
        // Finishing after every response, success or not, closes this activity.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        L.d("onReq baseReq " + baseReq);
    }

}

/*
 * After registration, stores the returned user id, token and game id in GameConfig and shows a
 * login toast on the UI thread. It then calls startLogin(0) and reports to the SDK callback. A
 * failure only reaches the callback.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.base.util.ToastUtils;
import com.zenmerix.dzsdk.base.util.UIRunner;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Register;

public class RegisterHandle extends AbsHandle<Register> {

    @Override public void onSuccess(Register data) {
        GameConfig.setUserId(data.userId);
        GameConfig.setToken(data.token);
        // GameConfig keeps the game id as a string, so the numeric id is converted here.
        GameConfig.setGameId(String.valueOf(data.gameId));
        UIRunner.runOnUI(new Runnable() {
            @Override public void run() {
                ToastUtils.showToast("正在登录..");
            }
        });
        // Called only after the credentials above are stored, so login runs with the newly
        // registered user.
        SDKFacade.getInstance().startLogin(0);
        EventRet<Register> ret = new EventRet<Register>();
        ret.data = data;
        SDKFacade.getCallback().onRegResult(ret);
    }

    @Override public void onFail(EventRet<Register> data) {
        SDKFacade.getCallback().onRegResult(data);
    }
}

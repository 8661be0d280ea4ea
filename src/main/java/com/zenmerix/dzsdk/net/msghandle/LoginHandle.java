/*
 * Completes login by storing the returned room id and copying the user id into RoomState. When the
 * room id is positive it sends a rejoin. It then notifies the SDK callback and NetClient and posts
 * LoginEvent(true). On failure it resets RoomState and posts LoginEvent(false).
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Login;
import com.zenmerix.dzsdk.net.core.NetClient;
import com.zenmerix.dzsdk.net.event.LoginEvent;

import de.greenrobot.event.EventBus;

public class LoginHandle extends AbsHandle<Login> {

    @Override
    public void onSuccess(Login data) {
        EventRet<Login> ret = new EventRet<Login>();
        ret.data = data;
        GameConfig.setRoomId(ret.data.roomId);
        SDKFacade.getInstance().getRoomState().setUserId(GameConfig.getUserId());
        // A room id of 0 or below means there is no room to go back to, so no rejoin is sent.
        if(ret.data.roomId>0){
            SDKFacade.getInstance().sendRejoin(ret.data.roomId);
        }
        SDKFacade.getCallback().onLoginResult(ret);
        NetClient.getInstance().onLoginResult(ret);
        EventBus.getDefault().post(new LoginEvent(true));
    }

    @Override
    public void onFail(EventRet<Login> data) {
        // Clears room state so a failed login leaves nothing from an earlier session.
        SDKFacade.getInstance().getRoomState().reset();
        SDKFacade.getCallback().onLoginResult(data);
        EventBus.getDefault().post(new LoginEvent(false));
    }

}

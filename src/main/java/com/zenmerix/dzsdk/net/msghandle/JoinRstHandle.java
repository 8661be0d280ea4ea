/*
 * Records the joined room id, reports the join to the SDK callback, then calls enterRoom with null
 * params on the UI thread. enterRoom runs whether the join succeeded or failed.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.base.util.UIRunner;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.bean.JoinRst;

public class JoinRstHandle extends AbsHandle<JoinRst> {

    @Override public void onSuccess(JoinRst data) {
        EventRet<JoinRst> ret = new EventRet<JoinRst>();
        ret.data = data;

        // Stored before the callback fires, so a listener reading GameConfig already sees the new
        // room.
        GameConfig.setRoomId(data.roomId);

        SDKFacade.getCallback().onRoomJoin(ret);

        UIRunner.runOnUI(new Runnable() {
            @Override public void run() {
                SDKFacade.getInstance().enterRoom((RoomParams) null);
            }
        });
    }

    @Override public void onFail(EventRet<JoinRst> data) {
        SDKFacade.getCallback().onRoomJoin(data);

        UIRunner.runOnUI(new Runnable() {
            @Override public void run() {
                SDKFacade.getInstance().enterRoom((RoomParams) null);
            }
        });
    }
}

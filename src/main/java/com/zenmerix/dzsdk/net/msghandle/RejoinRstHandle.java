/*
 * Reports a rejoin result through onRoomJoin like a normal join. Unlike JoinRstHandle, it does not
 * store the room id or call enterRoom.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.JoinRst;

public class RejoinRstHandle extends AbsHandle<JoinRst> {

    @Override
    public void onSuccess(JoinRst data) {
        EventRet<JoinRst> ret = new EventRet<JoinRst>();
        ret.data = data;
        SDKFacade.getCallback().onRoomJoin(ret);
    }

    @Override
    public void onFail(EventRet<JoinRst> ret) {
        SDKFacade.getCallback().onRoomJoin(ret);
    }
    
}

/*
 * Forwards a room-limit notice, or its failure, to the SDK callback's onRoomLimit without changing
 * any room state.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.RoomEnough;

public class RoomEnoughHandle extends AbsHandle<RoomEnough> {

    @Override public void onSuccess(RoomEnough data) {
        EventRet<RoomEnough> ret = new EventRet<RoomEnough>();
        ret.data = data;
        SDKFacade.getCallback().onRoomLimit(ret);
    }

    @Override public void onFail(EventRet<RoomEnough> data) {
        SDKFacade.getCallback().onRoomLimit(data);
    }


}

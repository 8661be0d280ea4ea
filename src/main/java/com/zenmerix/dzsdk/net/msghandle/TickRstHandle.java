/*
 * Forwards a kick result, or its failure, to onRoomTick without changing room state, just as
 * TickHandle does.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.TickRoom;

public class TickRstHandle extends AbsHandle<TickRoom> {

    @Override public void onSuccess(TickRoom data) {
        EventRet<TickRoom> ret = new EventRet<TickRoom>();
        ret.data = data;
        SDKFacade.getCallback().onRoomTick(ret);
    }

    @Override public void onFail(EventRet<TickRoom> data) {
        SDKFacade.getCallback().onRoomTick(data);
    }

}

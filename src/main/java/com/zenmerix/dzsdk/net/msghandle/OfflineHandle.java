/*
 * Passes a user-offline notice, or its failure, straight to the SDK callback's onRoomUserOffline
 * without touching shared state.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Offline;

public class OfflineHandle extends AbsHandle<Offline> {

    @Override public void onSuccess(Offline data) {
        EventRet<Offline> ret = new EventRet<Offline>();
        ret.data = data;
        SDKFacade.getCallback().onRoomUserOffline(ret);

    }

    @Override public void onFail(EventRet<Offline> data) {
        SDKFacade.getCallback().onRoomUserOffline(data);
    }
}

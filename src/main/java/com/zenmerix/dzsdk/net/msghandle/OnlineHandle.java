/*
 * Passes a user-online notice, or its failure, straight to the SDK callback's onRoomUserOnline
 * without touching shared state.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Online;

public class OnlineHandle extends AbsHandle<Online> {

    @Override public void onSuccess(Online data) {
        EventRet<Online> ret = new EventRet<Online>();
        ret.data = data;
        SDKFacade.getCallback().onRoomUserOnline(ret);
    }

    @Override public void onFail(EventRet<Online> data) {
        SDKFacade.getCallback().onRoomUserOnline(data);
    }
}

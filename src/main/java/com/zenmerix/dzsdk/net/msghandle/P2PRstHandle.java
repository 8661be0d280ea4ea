/*
 * Reports the result of sending a peer message, a plain string, to onRoomP2PSend, whether it
 * succeeded or failed.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;

public class P2PRstHandle extends AbsHandle<String> {

    @Override public void onSuccess(String data) {
        EventRet<String> ret = new EventRet<String>();
        ret.data = data;
        SDKFacade.getCallback().onRoomP2PSend(ret);
    }

    @Override public void onFail(EventRet<String> data) {
        SDKFacade.getCallback().onRoomP2PSend(data);
    }
}

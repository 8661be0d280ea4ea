/*
 * Delivers an incoming peer message, or its failure, to the SDK callback's onRoomP2PRecv without
 * changing any state.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.P2P;

public class P2PHandle extends AbsHandle<P2P> {

    @Override public void onSuccess(P2P data) {
        EventRet<P2P> ret = new EventRet<P2P>();
        ret.data = data;
        SDKFacade.getCallback().onRoomP2PRecv(ret);
    }

    @Override public void onFail(EventRet<P2P> data) {
        SDKFacade.getCallback().onRoomP2PRecv(data);
    }
}

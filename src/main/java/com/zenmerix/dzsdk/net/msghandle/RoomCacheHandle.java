/*
 * Forwards cached room data, a raw string, or its failure to the SDK callback's onRoomCache
 * unchanged.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;

public class RoomCacheHandle extends AbsHandle<String> {


    @Override public void onSuccess(String data) {
        EventRet<String> ret = new EventRet<String>();
        ret.data = data;
        SDKFacade.getCallback().onRoomCache(ret);

    }

    @Override public void onFail(EventRet<String> data) {
        SDKFacade.getCallback().onRoomCache(data);
    }

}

/*
 * Both handlers are empty, so room results of this type are received and dropped.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.RoomRst;

public class RoomRstHandle extends AbsHandle<RoomRst> {


    @Override public void onSuccess(RoomRst rst) {

    }

    @Override public void onFail(EventRet<RoomRst> data) {

    }
}

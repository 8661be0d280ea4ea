/*
 * On a successful create, stores the new room id in GameConfig, reports to the SDK callback and
 * then posts the raw result on the default EventBus. A failure is forwarded to the same callback
 * unchanged.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.CreateRst;

import de.greenrobot.event.EventBus;

public class CreateRstHandle extends AbsHandle<CreateRst> {

    @Override public void onSuccess(CreateRst data) {
        EventRet<CreateRst> ret = new EventRet<CreateRst>();
        ret.data = data;

        GameConfig.setRoomId(data.roomId);

        SDKFacade.getCallback().onRoomCreate(ret);
        EventBus.getDefault().post(data);
    }

    @Override public void onFail(EventRet<CreateRst> data) {
        SDKFacade.getCallback().onRoomCreate(data);
    }
}

/*
 * Handles the local user being removed from a room. It clears the room id to 0 and the stored
 * player list, notifies onRoomTicked and posts a TickedEvent. A failure only reaches the callback.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.TickRoom;
import com.zenmerix.dzsdk.net.event.TickedEvent;

import de.greenrobot.event.EventBus;

public class TickRoomHandle extends AbsHandle<TickRoom> {

    @Override public void onSuccess(TickRoom data) {
        EventRet<TickRoom> ret = new EventRet<TickRoom>();
        ret.data = data;
        // The state is cleared before any listener runs, so none of them sees the old room.
        GameConfig.setRoomId(0L);
        SDKFacade.getInstance().getRoomState().setPlist(null);
        SDKFacade.getCallback().onRoomTicked(ret);
        EventBus.getDefault().post(new TickedEvent());
    }

    @Override public void onFail(EventRet<TickRoom> data) {
        SDKFacade.getCallback().onRoomTicked(data);
    }

}

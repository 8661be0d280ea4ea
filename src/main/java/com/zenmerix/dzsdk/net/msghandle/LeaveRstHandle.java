package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.LeaveRst;
import com.zenmerix.dzsdk.net.event.LeaveEvent;

import de.greenrobot.event.EventBus;

/**
 * Handles a leave result, which may concern any user in the room. Local room state is cleared only
 * when the leaving user is the local user. The callback and a LeaveEvent carrying that user id are
 * fired in every case.
 */
public class LeaveRstHandle extends AbsHandle<LeaveRst> {

    @Override public void onSuccess(LeaveRst data) {
        EventRet<LeaveRst> ret = new EventRet<LeaveRst>();
        ret.data = data;

        // Room id 0 and a null plist together mark the local user as out of a room.
        if (data.userId == GameConfig.getUserId()) {
            GameConfig.setRoomId(0L);
            SDKFacade.getInstance().getRoomState().setPlist(null);
        }

        SDKFacade.getCallback().onRoomLeave(ret);

        EventBus.getDefault().post(new LeaveEvent(data.userId));
    }

    @Override public void onFail(EventRet<LeaveRst> data) {
        SDKFacade.getCallback().onRoomLeave(data);
    }
}

/*
 * Applies a player-list refresh to the shared RoomState: roomer, user count, status and the list
 * itself. It also syncs GameConfig's room id. It then notifies the SDK callback and posts a
 * RoomRefreshEvent with the same list.
 */
package com.zenmerix.dzsdk.net.msghandle;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.RoomState;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Plist;
import com.zenmerix.dzsdk.net.event.RoomRefreshEvent;

import de.greenrobot.event.EventBus;

public class PlistHandle extends AbsHandle<Plist> {

    @Override public void onSuccess(Plist data) {
        EventRet<Plist> ret = new EventRet<Plist>();
        ret.data = data;
        RoomState roomState = SDKFacade.getInstance().getRoomState();
        roomState.setRoomerId(data.roomer);
        roomState.setUserCount(data.roomCnt);
        roomState.setRoomStatus(data.status);
        roomState.setPlist(data);
        // The room id comes from each refresh, so GameConfig follows whatever room the server last
        // reported.
        GameConfig.setRoomId(data.roomId);
        SDKFacade.getCallback().onRoomRefresh(ret);
        EventBus.getDefault().post(new RoomRefreshEvent(data));
    }

    @Override public void onFail(EventRet<Plist> data) {
        // Drops the stored list so RoomState does not keep a stale player list after a failed
        // refresh.
        SDKFacade.getInstance().getRoomState().setPlist(null);
        SDKFacade.getCallback().onRoomRefresh(data);

    }
}

/*
 * Turns room data into a fixed-size list of seat records and drives the room view from it.
 * loadRoom draws an empty room first and then, if logged in, the cached room. updateRoom rebuilds
 * every seat from a room snapshot, while onPlayerLeave and setReady edit seats in place and push
 * the list again. Create and invite go straight to the SDK facade.
 */
package com.zenmerix.dzsdk.room.mvp.presenter;

import android.content.Context;

import com.zenmerix.dzsdk.authsdk.ShareBase;
import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.authsdk.listener.IShareCallback;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.RoomState;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.bean.Plist;
import com.zenmerix.dzsdk.net.bean.User;
import com.zenmerix.dzsdk.room.mvp.view.RoomView;
import com.zenmerix.dzsdk.room.bean.Player;

import java.util.ArrayList;
import java.util.List;

public final class RoomPresenter extends BasePresenter<RoomView> {

    /**
     * Seat records of type Player, one per seat; rebuilt by updateRoom and edited in place by the
     * leave and ready handlers.
     */
    List players = new ArrayList<>();
    RoomParams params = new RoomParams();

    public RoomPresenter(Context context, RoomView view) {
        super(context, view);
        // Default seat count, used until setParams supplies other parameters.
        params.count = 8;
    }

    public final void setParams(RoomParams params) {
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * If the local user left, the whole dialog closes. Otherwise the first occupied seat with that
     * id is reset to the empty label, so the seat count stays the same. The list is pushed to the
     * view even when no seat matched.
     */
    public final void onPlayerLeave(long leaveId) {
        if (leaveId == GameConfig.getUserId()) {
            view.close();
            return;
        }
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) (players.get(i));
            if (player.userId > 0 && player.userId == leaveId) {
                player.userId = 0;
                player.nickName = "空";
                player.head = "";
                view.setCreateEnabled(true);
                break;
            }
        }

        view.updatePlayers(players);
    }

    public final void createRoom() {
        SDKFacade.getInstance().sendRoomParams(params);
    }

    public final void inviteFriend(String roomId) {
        ShareBase shareBase = new ShareBase();
        shareBase.title = "邀请玩游戏";
        shareBase.content = "多人游戏正在进行，等待您的加入";
        shareBase.cover = "http://pic.yesky.com/uploadImages/2015/029/30/7K9HULGV0HIH.jpg";
        shareBase.url = "https://APP_KEY.mlinks.cc/LINK_KEY?id=" + roomId;
        SDKFacade.getInstance().share(shareBase, new IShareCallback() {
            @Override
            public void onShare(CommonEvent commonEvent) {

            }
        });
    }

    /**
     * Only a matching occupied seat is marked and redrawn; an unknown id changes nothing.
     */
    public final void setReady(long userId) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) (players.get(i));
            if (player.userId > 0 && player.userId == userId) {
                player.isReady = true;
                view.updatePlayers(players);
                return;
            }
        }

    }

    /**
     * Draws an empty room of params.count seats first. With room id 0, create is on and invite is
     * off. If logged in, a cached snapshot then replaces it when one exists.
     */
    public final void loadRoom() {
        Plist room = new Plist();
        room.roomCnt = params.count;
        updateRoom(room);
        if (!SDKFacade.getInstance().isLoggedIn()) {
            // Not logged in: start the login flow and close the room dialog.
            SDKFacade.getInstance().startLogin(0);
            view.close();
        } else {
            RoomState roomState = SDKFacade.getInstance().getRoomState();
            if (roomState.getPlist() != null) {
                updateRoom(roomState.getPlist());
            }
        }
    }

    /**
     * Rebuilds every seat from the snapshot: the list entries fill seats in order and the
     * remaining seats show the empty label. For example, roomCnt 4 with two users gives seats 0
     * and 1 filled and seats 2 and 3 empty. Users past roomCnt are not shown.
     */
    public final void updateRoom(Plist room) {
        view.setStartEnabled(room.roomer == SDKFacade.getInstance().getRoomState().getUserId());
        players.clear();
        List list = room.pList;
        if (list == null || list.isEmpty()) {
            view.setLeaveEnabled(false);
        } else {
            view.setLeaveEnabled(true);
        }
        // A positive room id means a room exists, so inviting replaces creating.
        if (room.roomId > 0) {
            view.setInviteEnabled(true);
            view.setCreateEnabled(false);
        } else {
            view.setInviteEnabled(false);
            view.setCreateEnabled(true);
        }
        view.setRoomNumber(room.roomId);

        for (int i = 0; i < room.roomCnt; i++) {
            Player player = new Player();
            players.add(player);
            if (list != null && i < list.size()) {
                player.head = "http://pic.yesky.com/uploadImages/2015/029/30/7K9HULGV0HIH.jpg";
                player.userId = ((User)(list.get(i))).userId;
                player.nickName = String.valueOf(player.userId);
                player.isRoomer = room.roomer == player.userId;
                player.isOnline = ((User)(list.get(i))).status == 1;
                view.setLeaveEnabled(true);
            } else {
                player.nickName = "空";
            }
        }

        view.updatePlayers(players);
    }

}

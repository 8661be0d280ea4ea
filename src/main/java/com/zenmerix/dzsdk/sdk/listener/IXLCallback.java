/*
 * Callbacks through which the SDK hands results to the game. Most take an EventRet typed by the
 * payload bean of that reply, such as Login, JoinRst or Plist. onGameStart takes nothing and
 * onGameReady takes a plain user id.
 */
package com.zenmerix.dzsdk.sdk.listener;

import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.CreateRst;
import com.zenmerix.dzsdk.net.bean.JoinRst;
import com.zenmerix.dzsdk.net.bean.LeaveRst;
import com.zenmerix.dzsdk.net.bean.Login;
import com.zenmerix.dzsdk.net.bean.Offline;
import com.zenmerix.dzsdk.net.bean.Online;
import com.zenmerix.dzsdk.net.bean.P2P;
import com.zenmerix.dzsdk.net.bean.Plist;
import com.zenmerix.dzsdk.net.bean.Register;
import com.zenmerix.dzsdk.net.bean.RoomEnough;
import com.zenmerix.dzsdk.net.bean.TickRoom;
import com.zenmerix.dzsdk.user.bean.LoginInfo;

import java.util.ArrayList;

/**
 * The game's callbacks from the SDK. Every method returns void: UiCallbackProxy answers null.
 */
public interface IXLCallback {
    void onThirdLogin(EventRet<LoginInfo> ret);

    void onLoginResult(EventRet<Login> ret);

    void onRegResult(EventRet<Register> ret);

    void onRoomCreate(EventRet<CreateRst> ret);

    void onRoomJoin(EventRet<JoinRst> ret);

    void onRoomLeave(EventRet<LeaveRst> ret);

    void onRoomRefresh(EventRet<Plist> ret);

    void onRoomTick(EventRet<TickRoom> ret);

    void onRoomTicked(EventRet<TickRoom> ret);

    void onRoomLimit(EventRet<RoomEnough> ret);

    /**
     * The payload is a raw ArrayList, so this signature fixes no element type.
     */
    void onRoomEcho(EventRet<ArrayList> ret);

    void onRoomP2PRecv(EventRet<P2P> ret);

    void onRoomP2PSend(EventRet<String> ret);

    void onRoomCache(EventRet<String> ret);

    void onRoomUserOnline(EventRet<Online> ret);

    void onRoomUserOffline(EventRet<Offline> ret);

    void onGameStart();

    void onGameReady(long userId);
}

/*
 * Static and singleton entry point the host app uses to drive the SDK: logging in, joining and
 * leaving rooms, sending game messages and sharing. Most senders build an EmitMessage of one type
 * and hand it to the WebSocketManager singleton. Ready and start-game go through MsgSender
 * instead, and also update the game state in the lazily created RoomState. The callback registered
 * here is wrapped so that most events reach it on the UI thread.
 */
package com.zenmerix.dzsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenmerix.dzsdk.authsdk.ShareActivity;
import com.zenmerix.dzsdk.authsdk.ShareBase;
import com.zenmerix.dzsdk.authsdk.TPCallback;
import com.zenmerix.dzsdk.authsdk.XLLoginActivity;
import com.zenmerix.dzsdk.authsdk.listener.IShareCallback;
import com.zenmerix.dzsdk.base.data.bean.GameRecord;
import com.zenmerix.dzsdk.base.data.manager.GameRecordManager;
import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.net.core.AbsMsg;
import com.zenmerix.dzsdk.net.core.EmitMessage;
import com.zenmerix.dzsdk.net.core.MsgFactory;
import com.zenmerix.dzsdk.net.core.MsgSender;
import com.zenmerix.dzsdk.net.setup.NetSetup;
import com.zenmerix.dzsdk.room.RoomDialogLauncher;
import com.zenmerix.dzsdk.rpc.RpcDispatcher;
import com.zenmerix.dzsdk.sdk.listener.ILogout;
import com.zenmerix.dzsdk.sdk.listener.ISysEvent;
import com.zenmerix.dzsdk.sdk.listener.IXLCallback;

public class SDKFacade {
    private static SDKFacade instance;

    private IXLCallback callback;
    private ISysEvent sysEvent;

    private SDKFacade() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SDKFacade getInstance() {
        if (instance == null) {
            synchronized (SDKFacade.class) {
                if (instance == null) {
                    instance = new SDKFacade();
                }
            }
        }
        return instance;
    }

    public static IXLCallback getCallback() {
        return getInstance().callback;
    }

    public final void setCallback(IXLCallback callback) {
        // Stores a proxy rather than the callback itself, so getCallback never returns the object
        // passed in; events other than onRoomEcho are delivered on the UI thread.
        this.callback = UiCallbackProxy.createUiProxy(callback);
    }

    public static ISysEvent getSysEvent() {
        return getInstance().sysEvent;
    }

    public final void setSysEvent(ISysEvent sysEvent) {
        this.sysEvent = sysEvent;
    }

    public static void login(String uid, String token) {
        // Resets the user id to 0 before storing the new account and token, so isLoggedIn stays
        // false until a positive user id is set again, even with a token present.
        GameConfig.setUserId(0L);
        GameConfig.setAccount(uid);
        GameConfig.setToken(token);
        NetSetup.setUp();
        NetSetup.connectAll();
    }

    public static void enableTestMode() {
        SDKContext.sdkTag = "test";
    }

    public static void enableDebug() {
        SDKContext.debugEnabled = true;
        L.setDebug(true);
    }

    public static void reconnect() {
        WebSocketManager.getInstance().connect();
    }

    private RoomState roomState;

    public final RoomState getRoomState() {
        if (roomState == null) {
            roomState = new RoomState();
        }
        return roomState;
    }

    private Activity activity;

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static void handleRpcIntent(Intent intent) {
        RpcDispatcher.dispatch(intent);
    }

    public static boolean isLoggedIn() {
        // Needs both a positive user id and a non-empty token; a token alone, right after login,
        // is not enough.
        return GameConfig.getUserId() > 0
                && !TextUtils.isEmpty(GameConfig.getToken());
    }

    public final void enterRoom(RoomParams params) {
        // With no params a default RoomParams with count 8 is used; the activity is the one last
        // given to setActivity.
        if (params == null) {
            params = new RoomParams();
            params.count = 8;
        }
        RoomDialogLauncher.show(activity, params);
    }

    public static void sendEcho(String action, Object... args) {
        String content = "";
        // Only the first argument is sent, via toString: sendEcho("move", 3, "x") sends "3", and
        // no arguments or a null first one send the empty string. A null action becomes the text
        // "null".
        if (args != null && args.length > 0 && args[0] != null) {
            content = args[0].toString();
        }
        WebSocketManager.getInstance().send(
                MsgFactory.createEcho(String.valueOf(action), content));
    }

    public static void leaveRoom() {
        WebSocketManager manager = WebSocketManager.getInstance();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.leave);
        message.setData("");
        manager.send(message);
    }

    public static void sendRoomParams(RoomParams rp) {
        WebSocketManager.getInstance().send(MsgFactory.createRoomParams(rp));
    }

    // 两种游戏状态
    public final void sendReady() {
        // State changes before sending; the payload joins the user id, e.g. 42 gives
        // "readyGame-42", sent as an echo_all message.
        getRoomState().setGameState(1);
        // 准备
        MsgSender sender = MsgSender.getInstance();
        long userId = getRoomState().getUserId();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.echo_all);
        message.setData("readyGame-" + String.valueOf(userId));
        sender.sendMessage(message.build());
    }

    // 开始游戏命令
    public final void sendStartGame() {
        getRoomState().setGameState(2);
        MsgSender sender = MsgSender.getInstance();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.echo_all);
        message.setData("startGame");
        sender.sendMessage(message.build());
    }

    public final void resetRoomStatus() {
        // Only the game state goes back to 0; roomStatus keeps its value.
        getRoomState().setGameState(0);
    }

    public static void startLogin(int fromType) {
        Intent intent = new Intent(SDKContext.getApp(), XLLoginActivity.class);
        // Needed because the activity is started from the Application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("loginType", fromType);
        SDKContext.getApp().startActivity(intent);
    }

    /**
     * 用户登录验证
     */
    public static void sendUserAuth() {
        // Does nothing when not logged in, so no auth message goes out without a positive user id
        // and a token.
        if (isLoggedIn()) {
            WebSocketManager.getInstance().send(
                    MsgFactory.createAuth(String.valueOf(GameConfig
                            .getUserId()), GameConfig.getToken()));
        }
    }

    public static void sendRegister() {
        WebSocketManager manager = WebSocketManager.getInstance();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.register);
        message.setData("");
        manager.send(message);
    }

    public final void logout(ILogout event) {
        // Room state is cleared first, which also empties the GameConfig nick and room id; the
        // GameConfig user id and token are left as they are. The listener is then told with an
        // empty EventRet.
        getRoomState().reset();
        WebSocketManager.getInstance().disconnect();
        if (event != null) {
            event.onLogout(new EventRet<>());
        }
    }

    public static void sendCoreCommand(String data) {
        // sendCoreCommand and sendCoreEvent pass the raw string straight to MsgSender's
        // sendCommand and sendMessage.
        MsgSender.getInstance().sendCommand(data);
    }

    public static void sendCoreEvent(String data) {
        MsgSender.getInstance().sendMessage(data);
    }

    /**
     * 发送tick
     */
    public static void sendTick(long tick) {
        WebSocketManager manager = WebSocketManager.getInstance();
        String data = String.valueOf(tick);
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.tick);
        message.setData(data);
        manager.send(message);
    }

    /**
     * 发送停止加入消息
     */
    public static void sendStopJoin() {
        WebSocketManager manager = WebSocketManager.getInstance();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.stop_join);
        message.setData("");
        manager.send(message);
    }

    /**
     * 发送断线重连消息
     */
    public static void sendRejoin(long roomID) {
        WebSocketManager manager = WebSocketManager.getInstance();
        // The room id is sent as its decimal text, e.g. 1234 becomes "1234".
        String data = String.valueOf(roomID);
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.rejoin);
        message.setData(data);
        manager.send(message);
    }

    public static void sendCacheSet(String data) {
        WebSocketManager manager = WebSocketManager.getInstance();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.cache_set);
        message.setData(data);
        manager.send(message);
    }

    public static void sendCacheGet() {
        WebSocketManager manager = WebSocketManager.getInstance();
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.cache_get);
        message.setData("");
        manager.send(message);
    }

    public static void sendToUser(long userId, String data) {
        WebSocketManager.getInstance().send(MsgFactory.createToUser(userId, data));
    }

    public static void saveGameRecord(GameRecord rd) {
        GameRecordManager.saveRecord(rd);
    }


    public static void share(ShareBase shareInfo, IShareCallback callback) {
        // The callback is stored in TPCallback before the activity starts, so it is in place when
        // ShareActivity runs; shareInfo travels as the "share" extra.
        TPCallback.setShareCallback(callback);
        Intent intent = new Intent(SDKContext.getApp(), ShareActivity.class);
        intent.putExtra("share", shareInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDKContext.getApp().startActivity(intent);
    }
}

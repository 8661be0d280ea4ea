/*
 * Runs the SDK's session with GameService through SDKFacade. connect logs in with an account and
 * waits on the socket's log flag. The tests then authorise a user with a token, create a room and
 * get it back after a dropped connection, see a bad token refused, and register a new user.
 * Results come from the callback counts in calls, from GameConfig and from the room state, which
 * the refusal resets.
 */
package com.zenmerix.dzsdk.common;

import com.zenmerix.dzsdk.authsdk.XLLoginActivity;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.net.bean.JoinRst;
import com.zenmerix.dzsdk.net.bean.Login;
import com.zenmerix.dzsdk.net.bean.Register;
import com.zenmerix.dzsdk.sdk.listener.IXLCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import stubs.server.GameService;
import testsupport.ServiceTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The session with the game service, and register. */
public class SessionTest extends ServiceTest {

    private void connect() throws Exception {
        SDKFacade.login("acc", "t");
        // Once isLogEnabled reads true, the helper treats the account login as finished.
        await(() -> WebSocketManager.getInstance().isLogEnabled());
        assertEquals("acc", GameConfig.getAccount());
    }

    @Test
    public void loginAuthorisesRejoinsKeptRoomAndRefusalResets() throws Exception {
        connect();
        GameConfig.setUserId(42);
        // The token comes from GameService.tokenFor for the same id, which the service accepts;
        // "bad" later is refused.
        GameConfig.setToken(GameService.tokenFor(42));
        SDKFacade.sendUserAuth();
        await(() -> calls.count("onLoginResult") == 1);
        assertEquals(42, SDKFacade.getInstance().getRoomState().getUserId());
        RoomParams params = new RoomParams();
        params.count = 2;
        SDKFacade.sendRoomParams(params);
        await(() -> calls.count("onRoomCreate") == 1);
        long room = GameConfig.getRoomId();

        // After the drop, logging in as the same user brings back the kept room: the login result
        // carries its id, and an onRoomJoin follows.
        WebSocketManager.getInstance().disconnect();
        loginAs(42);
        await(() -> calls.count("onRoomJoin") == 1);
        assertEquals(room, calls.<Login>last("onLoginResult").data.roomId);
        assertEquals(room, calls.<JoinRst>last("onRoomJoin").data.roomId);

        WebSocketManager.getInstance().disconnect();
        // reconnect's login is the third result overall. It is refused with code 423 and a toast,
        // and the saved room id and room user fall back to 0.
        GameConfig.setToken("bad");
        SDKFacade.reconnect();
        await(() -> calls.count("onLoginResult") == 3);
        EventRet<Login> refused = calls.last("onLoginResult");
        assertEquals(0, refused.result);
        assertEquals(423, refused.code);
        assertEquals("token验证不通过", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameConfig.getRoomId());
        assertEquals(0, SDKFacade.getInstance().getRoomState().getUserId());
    }

    @Test
    public void registerKeepsUserAndOpensLoginScreen() throws Exception {
        connect();
        SDKFacade.sendRegister();
        await(() -> calls.count("onRegResult") == 1);
        Register reg = calls.<Register>last("onRegResult").data;
        // Register stores the new user id, its token and the service's game id, then opens the
        // login screen with loginType 0, the chooser.
        assertEquals(reg.userId, GameConfig.getUserId());
        assertEquals(GameService.tokenFor(reg.userId), GameConfig.getToken());
        assertEquals(String.valueOf(GameService.GAME_ID), GameConfig.getGameId());
        assertEquals(0, device.find(XLLoginActivity.class).getIntent().getIntExtra("loginType", -1));
    }

    @Test
    public void callbackCanBeKeptInSetsAndLists() {
        // The set lookup and the list remove both need the callback's equals and hashCode to agree
        // with itself.
        IXLCallback cb = SDKFacade.getCallback();
        assertTrue(new HashSet<>(Collections.singleton(cb)).contains(cb));
        assertTrue(new ArrayList<>(Collections.singleton(cb)).remove(cb));
    }
}

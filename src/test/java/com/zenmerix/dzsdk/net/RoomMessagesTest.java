/*
 * Checks the room messages that SDKFacade sends to and receives from the game service, with Peer
 * acting as a second user on the same service. Each test logs in under its own user id. createRoom
 * and peerInRoom put users into a room, and openLobby brings up the lobby dialog. The assertions
 * read the callback events counted in calls, or what the service recorded.
 */
package com.zenmerix.dzsdk.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenmerix.dzsdk.authsdk.ShareActivity;
import com.zenmerix.dzsdk.authsdk.ShareBase;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.JoinRst;
import com.zenmerix.dzsdk.net.bean.Offline;
import com.zenmerix.dzsdk.net.bean.Online;
import com.zenmerix.dzsdk.net.bean.P2P;
import com.zenmerix.dzsdk.net.core.AbsMsg;
import com.zenmerix.dzsdk.net.core.EmitMessage;
import com.zenmerix.dzsdk.net.core.MsgFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import testsupport.Peer;
import testsupport.ServiceTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room messages between the SDK user and the game service stand-in. */
public class RoomMessagesTest extends ServiceTest {

    /**
     * Joins a second user by sending a join message with the room id as text, and fails unless the
     * service answers that join with status 0.
     */
    private Peer peerInRoom(long peerId, long roomId) throws Exception {
        Peer peer = new Peer(service.url(), peerId);
        EmitMessage join = new EmitMessage(AbsMsg.EmitType.join);
        join.setData(String.valueOf(roomId));
        peer.send(join);
        assertTrue(peer.await("join").contains("\"status\":0"));
        return peer;
    }

    private Dialog openLobby() throws Exception {
        // enterRoom shows its dialog on the facade's activity, so a Robolectric activity is set
        // first. The step lets the dialog appear before the latest dialog is taken.
        SDKFacade.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        SDKFacade.getInstance().enterRoom(null);
        device.step();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void echoGivesThePushedListButStartAndReadyBecomeGameEvents() throws Exception {
        loginAs(701);
        // A plain echo comes back in onRoomEcho as the list of its arguments.
        SDKFacade.sendEcho("hi", "there");
        await(() -> calls.count("onRoomEcho") == 1);
        assertEquals(Arrays.asList("hi", "there"), calls.<Object>last("onRoomEcho").data);

        Dialog lobby = openLobby();
        // With the lobby open, readyGame-42 becomes onGameReady with 42, and startGame becomes
        // onGameStart and closes the lobby. Neither counts as an echo, so only "after" gives the
        // second onRoomEcho, whose list is "after" plus an empty string.
        SDKFacade.sendEcho("readyGame-42");
        SDKFacade.sendEcho("startGame");
        SDKFacade.sendEcho("after");
        await(() -> calls.count("onRoomEcho") == 2 && calls.count("onGameStart") == 1);
        assertEquals(Arrays.asList("after", ""), calls.<Object>last("onRoomEcho").data);
        assertEquals(42L, calls.lastArg("onGameReady"));
        assertFalse(lobby.isShowing());
    }

    @Test
    public void messageToAUserReachesItInBothDirections() throws Exception {
        loginAs(702);
        // The peer only connects and never joins a room, yet direct messages reach it.
        Peer peer = new Peer(service.url(), 802);
        SDKFacade.sendToUser(802, "hello");
        // The peer sees the sender as from 702, and the sender is told through onRoomP2PSend with
        // to 802.
        assertTrue(peer.await("p2p").matches(".*\"from\":702.*\"msg\":\"hello\".*"));
        await(() -> calls.count("onRoomP2PSend") == 1);
        assertTrue(calls.<String>last("onRoomP2PSend").data.contains("\"to\":802"));

        // In the other direction, a message the peer sends to 702 arrives in onRoomP2PRecv with
        // the peer's id as from.
        peer.send(MsgFactory.createToUser(702, "back"));
        await(() -> calls.count("onRoomP2PRecv") == 1);
        P2P p2p = calls.<P2P>last("onRoomP2PRecv").data;
        assertEquals(802, p2p.from);
        assertEquals("back", p2p.msg);
        peer.close();
    }

    @Test
    public void roomCacheComesBackAsSet() throws Exception {
        loginAs(703);
        createRoom(4);
        // The cache is set after createRoom, and the get returns the stored JSON string unchanged.
        SDKFacade.sendCacheSet("{\"round\":3}");
        SDKFacade.sendCacheGet();
        await(() -> calls.count("onRoomCache") == 1);
        assertEquals("{\"round\":3}", calls.<String>last("onRoomCache").data);
    }

    @Test
    public void rejoinReportsTheRoomOrTheRefusal() throws Exception {
        loginAs(704);
        long roomId = createRoom(4);
        // Rejoining a room that was created gives result 1 with its id. An id 1000 higher matches
        // no room here and is refused with code 425.
        SDKFacade.sendRejoin(roomId);
        await(() -> calls.count("onRoomJoin") == 1);
        EventRet<JoinRst> ret = calls.last("onRoomJoin");
        assertEquals(1, ret.result);
        assertEquals(roomId, ret.data.roomId);

        SDKFacade.sendRejoin(roomId + 1000);
        await(() -> calls.count("onRoomJoin") == 2);
        ret = calls.last("onRoomJoin");
        assertEquals(0, ret.result);
        assertEquals(425, ret.code);
    }

    @Test
    public void peerGoingOfflineAndOnlineIsReported() throws Exception {
        loginAs(705);
        long roomId = createRoom(4);
        // Closing the peer's connection reports it offline by user id. A new connection under the
        // same id reports it online again, with no new join.
        peerInRoom(805, roomId).close();
        await(() -> calls.count("onRoomUserOffline") == 1);
        assertEquals(805, calls.<Offline>last("onRoomUserOffline").data.userId);

        Peer back = new Peer(service.url(), 805);
        await(() -> calls.count("onRoomUserOnline") == 1);
        assertEquals(805, calls.<Online>last("onRoomUserOnline").data.userId);
        back.close();
    }

    @Test
    public void coreCommandAndEventReachTheService() throws Exception {
        loginAs(706);
        SDKFacade.sendCoreCommand("move 3 4");
        SDKFacade.sendCoreEvent("tick 17");
        // Neither send produces a callback, so the check is on what the service received.
        await(() -> service.coreCommands().contains("move 3 4") && service.coreEvents().contains("tick 17"));
    }

    @Test
    public void logoutResetsTheRoomAndClosesTheConnection() throws Exception {
        loginAs(707);
        long roomId = createRoom(4);
        Peer peer = peerInRoom(807, roomId);
        EventRet<?>[] logout = new EventRet<?>[1];
        // logout has called back by the time it returns, so its result is read right after.
        SDKFacade.getInstance().logout(ret -> logout[0] = ret);
        assertEquals(1, logout[0].result);
        assertEquals(0, SDKFacade.getInstance().getRoomState().getUserId());
        assertEquals(0, GameConfig.getRoomId());
        assertNull(SDKFacade.getInstance().getRoomState().getPlist());
        // The other room member is sent an offline message for the user who logged out.
        assertTrue(peer.await("offline").contains("\"userId\":707"));
        peer.close();
    }

    @Test
    public void inviteFromTheLobbySharesTheRoomLink() throws Exception {
        loginAs(708);
        Dialog lobby = openLobby();
        // The invite button stays disabled until the create button has made a room.
        View invite = lobby.findViewById(GameConfig.getId("inviteBtn"));
        assertFalse(invite.isEnabled());
        lobby.findViewById(GameConfig.getId("createBtn")).performClick();
        await(invite::isEnabled);
        long roomId = GameConfig.getRoomId();
        invite.performClick();
        // Invite starts ShareActivity with a ShareBase whose url ends with the room id as the id
        // query parameter.
        Intent share = shadowOf(device.app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(((ShareBase) share.getSerializableExtra("share")).url.endsWith("?id=" + roomId));
        lobby.dismiss();
    }
}

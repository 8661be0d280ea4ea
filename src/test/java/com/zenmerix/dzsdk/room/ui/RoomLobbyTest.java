/*
 * Drives the SDK's room lobby dialog against the game service that ServiceTest starts, with Peer
 * sockets acting as the other players, and then checks the lobby's rules by giving player lists
 * straight to the dialog's presenter. Service tests log in with loginAs, create or join a room,
 * and open the lobby with lobby(n). They then wait through await for callbacks recorded in calls,
 * or for seat text to change. The seat, nick and text helpers inflate a fresh view from the
 * adapter on every read, so each read shows the current player list. After each test, close()
 * dismisses the dialogs and closes every peer.
 */
package com.zenmerix.dzsdk.room.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.lorvaren.flappyball.R;

import com.google.gson.Gson;
import com.zenmerix.dzsdk.authsdk.XLLoginActivity;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.RoomState;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.bean.BaseResult;
import com.zenmerix.dzsdk.net.bean.CreateRst;
import com.zenmerix.dzsdk.net.bean.JoinRst;
import com.zenmerix.dzsdk.net.bean.LeaveRst;
import com.zenmerix.dzsdk.net.bean.Plist;
import com.zenmerix.dzsdk.net.bean.RoomEnough;
import com.zenmerix.dzsdk.net.bean.TickRoom;
import com.zenmerix.dzsdk.net.bean.User;
import com.zenmerix.dzsdk.net.core.AbsMsg.EmitType;
import com.zenmerix.dzsdk.net.core.EmitMessage;
import com.zenmerix.dzsdk.net.core.MsgFactory;
import com.zenmerix.dzsdk.room.bean.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Peer;
import testsupport.ServiceTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room lobby with other players (Peers), and the lobby's rules. */
public class RoomLobbyTest extends ServiceTest {
    /**
     * Every Peer made through peer(...) is kept here so that close() shuts it down after the test,
     * including peers the test already closed itself.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * The SDK singleton's room state, fetched when the test instance is built; tests read it in
     * assertions, and room(...) writes the user and owner ids into it.
     */
    private final RoomState rs = SDKFacade.getInstance().getRoomState();

    @Before
    public void activity() {
        // Dialogs need a live Activity as host; setup() takes it through create, start and resume.
        SDKFacade.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void close() {
        // Idling the main looper after the dismissals runs whatever they posted before the peers'
        // sockets close.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        ShadowLooper.idleMainLooper();
        for (Peer p : peers) {
            p.close();
        }
    }

    /**
     * The Peer constructor blocks until the service answers its login, so the returned peer is
     * already authorised.
     */
    private Peer peer(long id) throws Exception {
        Peer p = new Peer(service.url(), id);
        peers.add(p);
        return p;
    }

    /**
     * Builds RoomParams with only the seat count set.
     */
    private static RoomParams count(int n) {
        RoomParams params = new RoomParams();
        params.count = n;
        return params;
    }

    /**
     * The data is always sent as a string, so room id 5 becomes "5" and "" stays "".
     */
    private static EmitMessage msg(EmitType type, Object data) {
        EmitMessage m = new EmitMessage(type);
        m.setData(String.valueOf(data));
        return m;
    }

    /**
     * Gson turns a null payload (no "create" event within 10 s) into null, and reading roomId then
     * throws a NullPointerException, which fails the test.
     */
    private long peerRoom(Peer p, int n) throws Exception {
        p.send(MsgFactory.createRoomParams(count(n)));
        return new Gson().fromJson(p.await("create"), CreateRst.class).roomId;
    }

    /**
     * Waits only for a "join" event to arrive and does not check what it says.
     */
    private static void join(Peer p, long room) throws Exception {
        p.send(msg(EmitType.join, room));
        p.await("join");
    }

    /** The invite link reaches the app; waits for the join and the lobby. */
    private void joinByLink(long room) throws Exception {
        // The room id travels in the link's id query parameter.
        SDKFacade.handleRpcIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://k.mlinks.cc/l?id=" + room)));
        // Waits for the join callback and also for a dialog to exist, because the lobby opens
        // after the join answer.
        await(() -> calls.count("onRoomJoin") == 1 && ShadowDialog.getLatestDialog() != null);
    }

    /**
     * Idling runs the dialog creation that enterRoom posted to the main looper; the result is null
     * when no dialog has been shown yet.
     */
    private RoomDialog lobby(int n) {
        SDKFacade.getInstance().enterRoom(count(n));
        ShadowLooper.idleMainLooper();
        return (RoomDialog) ShadowDialog.getLatestDialog();
    }

    private static View seat(RoomDialog d, int i) {
        // A null convertView makes the adapter build a fresh view on each call, so the view
        // reflects the adapter's current data.
        return d.adapter.getView(i, null, d.playerGrid);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String nick(RoomDialog d, int i) {
        return text(seat(d, i), R.id.nickTv);
    }

    /**
     * Presses the positive button of the latest alert, which is the leave or kick confirmation in
     * these tests.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void lobbyShowsRoomSeatsMarksAndNumber() throws Exception {
        // The room has three players: owner 151, 152, and 153, whose socket is closed so that its
        // status turns to 0.
        loginAs(151);
        long room = createRoom(3);
        join(peer(152), room);
        Peer gone = peer(153);
        join(gone, room);
        gone.close();
        await(() -> rs.getPlist().pList.size() == 3 && rs.getPlist().pList.get(2).status == 0);
        // The lobby is asked for 8 seats, but the grid has 3 because the grid follows the count of
        // the room that exists.
        RoomDialog d = lobby(8);
        assertEquals(3, d.playerGrid.getAdapter().getCount());
        // Seat 0 carries the owner mark and seat 1 no mark; seat 1 (connected) and seat 2 (status
        // 0) have different background colours.
        assertEquals("房主", text(seat(d, 0), R.id.roomerTv));
        assertEquals("152", nick(d, 1));
        assertEquals("", text(seat(d, 1), R.id.roomerTv));
        assertEquals(0xFFFF9966, ((ColorDrawable) seat(d, 1).getBackground()).getColor());
        assertEquals(0xFF999999, ((ColorDrawable) seat(d, 2).getBackground()).getColor());
        assertEquals("房号： " + room, d.roomNumberText.getText().toString());
    }

    @Test
    public void lobbyOfUserNotLoggedInOpensLoginInstead() {
        // With no login, the login activity starts instead of the lobby; d may be null, which the
        // check allows.
        RoomDialog d = lobby(4);
        assertEquals(XLLoginActivity.class.getName(),
                shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(d != null && d.isShowing());
    }

    @Test
    public void createButtonCreatesRoom() throws Exception {
        loginAs(161);
        RoomDialog d = lobby(3);
        // The invite button stays disabled until a room exists. After the create click, the id
        // reported to onRoomCreate is stored in GameConfig, create is disabled, and the grid has
        // the 3 seats asked for.
        assertFalse(d.inviteButton.isEnabled());
        d.createButton.performClick();
        await(() -> d.inviteButton.isEnabled());
        assertEquals(calls.<CreateRst>last("onRoomCreate").data.roomId, GameConfig.getRoomId());
        assertFalse(d.createButton.isEnabled());
        assertEquals(3, d.adapter.getCount());
    }

    @Test
    public void inviteLinkJoinsRoomAndOpensLobby() throws Exception {
        loginAs(171);
        // Peer 172 owns a room of 4 seats. The app user 171 joins through the link and lands in
        // seat 1, behind the owner in seat 0.
        long room = peerRoom(peer(172), 4);
        joinByLink(room);
        assertEquals(room, calls.<JoinRst>last("onRoomJoin").data.roomId);
        RoomDialog d = (RoomDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        await(() -> nick(d, 1).equals("171"));
        assertEquals("房号： " + room, d.roomNumberText.getText().toString());
    }

    @Test
    public void pushedPlayerListUpdatesStateAndSeats() throws Exception {
        loginAs(181);
        long room = createRoom(4);
        RoomDialog d = lobby(8);
        // A pushed list reaches both onRoomRefresh and RoomState; the user count is the room's 4,
        // not the 8 the lobby asked for.
        join(peer(182), room);
        await(() -> nick(d, 1).equals("182"));
        assertEquals(2, calls.<Plist>last("onRoomRefresh").data.pList.size());
        assertEquals(2, rs.getPlist().pList.size());
        assertEquals(181, rs.getRoomerId());
        assertEquals(4, rs.getUserCount());
    }

    @Test
    public void leaveEmptiesSeatForOthersAndClosesLeaversLobby() throws Exception {
        loginAs(191);
        long room = createRoom(4);
        Peer p = peer(192);
        join(p, room);
        RoomDialog d = lobby(8);
        await(() -> nick(d, 1).equals("192"));
        // First the peer leaves: its seat shows the empty-seat text, onRoomLeave reports 192, and
        // the app stays in the room. Then the app's own confirmed leave closes the lobby, reports
        // 191 and resets the room id to 0.
        p.send(msg(EmitType.leave, ""));
        await(() -> nick(d, 1).equals("空"));
        assertEquals(192, calls.<LeaveRst>last("onRoomLeave").data.userId);
        assertEquals(room, GameConfig.getRoomId());
        d.leaveButton.performClick();
        confirm();
        await(() -> !d.isShowing());
        assertEquals(191, calls.<LeaveRst>last("onRoomLeave").data.userId);
        assertEquals(0, GameConfig.getRoomId());
    }

    @Test
    public void ownerKicksTappedSeat() throws Exception {
        loginAs(201);
        long room = createRoom(4);
        Peer p = peer(202);
        join(p, room);
        RoomDialog d = lobby(8);
        await(() -> nick(d, 1).equals("202"));
        // As owner, tapping seat 1 and confirming kicks user 202. onRoomTick reports code 0, the
        // seat empties, and the kicked peer receives "ticked" with status 0.
        seat(d, 1).performClick();
        confirm();
        await(() -> calls.count("onRoomTick") == 1 && nick(d, 1).equals("空"));
        assertEquals(0, calls.<TickRoom>last("onRoomTick").code);
        assertEquals(0, new Gson().fromJson(p.await("ticked"), TickRoom.class).status);
    }

    @Test
    public void kickedUserIsToldAndLobbyCloses() throws Exception {
        loginAs(203);
        Peer owner = peer(204);
        long room = peerRoom(owner, 4);
        joinByLink(room);
        Dialog d = ShadowDialog.getLatestDialog();
        // The peer that owns the room kicks the app user 203: onRoomTicked fires, the lobby
        // closes, a toast is shown and the room id drops to 0.
        owner.send(msg(EmitType.tick, 203));
        await(() -> calls.count("onRoomTicked") == 1 && !d.isShowing());
        assertEquals("你已被踢出房间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameConfig.getRoomId());
    }

    @Test
    public void stopJoinAndFullRoomReportLimit() throws Exception {
        loginAs(211);
        // Peer 212 fills the 2-seat room, which triggers the first onRoomLimit. Ticking the join
        // checkbox triggers a second one with result 1 and leaves the checkbox unclickable.
        long room = createRoom(2);
        RoomDialog d = lobby(8);
        join(peer(212), room);
        await(() -> calls.count("onRoomLimit") == 1);
        assertTrue(d.joinCheckBox.isEnabled());
        d.joinCheckBox.performClick();
        await(() -> calls.count("onRoomLimit") == 2);
        assertEquals(1, calls.<RoomEnough>last("onRoomLimit").result);
        assertFalse(d.joinCheckBox.isClickable());
    }

    @Test
    public void readyAndStartReachEveryone() throws Exception {
        loginAs(221);
        long room = createRoom(4);
        Peer p = peer(222);
        join(p, room);
        RoomDialog d = lobby(8);
        await(() -> nick(d, 1).equals("222"));
        // The peer's ready echo puts the ready mark on seat 1 and passes 222 as a long to
        // onGameReady.
        p.send(msg(EmitType.echo_all, "readyGame-222"));
        await(() -> text(seat(d, 1), R.id.roomerTv).equals("已准备"));
        assertEquals(222L, calls.lastArg("onGameReady"));
        // Peer.await returns the latest stored event, even one recorded before the call, so
        // clear() keeps an older "echo" from being returned at once.
        p.clear();
        d.readyButton.performClick();
        // The ready button reaches the peer as a JSON array holding "readyGame-221".
        assertEquals("[\"readyGame-221\"]", p.await("echo"));
        p.clear();
        d.startButton.performClick();
        await(() -> calls.count("onGameStart") == 1 && !d.isShowing());
        assertEquals("[\"startGame\"]", p.await("echo"));
    }

    // ---- rules, without the service

    private RoomDialog room(long roomer, int cnt, long... ids) {
        // User 1 with a token counts as logged in, so lobby(8) opens the dialog instead of the
        // login screen. A dialog that is still showing is reused, so several calls in one test
        // update the same d. The list is room 9 with the given owner and seat count, plus one User
        // per id with only userId set; updateRoom gets it directly, without the service.
        GameConfig.setUserId(1);
        GameConfig.setToken("t");
        rs.setUserId(1);
        rs.setRoomerId(roomer);
        RoomDialog d = (RoomDialog) ShadowDialog.getLatestDialog();
        d = d != null && d.isShowing() ? d : lobby(8);
        Plist p = new Plist();
        p.roomId = 9;
        p.roomer = roomer;
        p.roomCnt = cnt;
        p.pList = new ArrayList<>();
        for (long id : ids) {
            User u = new User();
            u.userId = id;
            p.pList.add(u);
        }
        d.presenter.updateRoom(p);
        return d;
    }

    private static Player player(RoomDialog d, int i) {
        return (Player) d.adapter.getItem(i);
    }

    @Test
    public void seatsFollowRoomCountAndStartIsOwnersOnly() {
        // Three users with a count of 2 give 2 seats, so user 3 is dropped. Owner 1 is the app
        // user, so start is enabled. With owner 2, start is disabled, and the third seat is filled
        // with the empty-seat nickname.
        RoomDialog d = room(1, 2, 1, 2, 3);
        assertEquals(2, d.adapter.getCount());
        assertEquals(2, player(d, 1).userId);
        assertTrue(d.startButton.isEnabled());
        room(2, 3, 2, 1);
        assertFalse(d.startButton.isEnabled());
        assertEquals("空", player(d, 2).nickName);
    }

    @Test
    public void leaveEmptiesOthersSeatAndClosesOwn() {
        RoomDialog d = room(1, 4, 1, 2, 3);
        // The argument is a user id. 0 matches no one and create stays disabled. 2 empties seat 1
        // in place (userId 0), and user 3 stays in seat 2 without shifting. 1 is the app's own
        // user, and that closes the lobby.
        d.presenter.onPlayerLeave(0);
        assertFalse(d.createButton.isEnabled());
        d.presenter.onPlayerLeave(2);
        assertEquals(0, player(d, 1).userId);
        assertEquals("空", player(d, 1).nickName);
        assertEquals(3, player(d, 2).userId);
        assertTrue(d.createButton.isEnabled());
        assertTrue(d.isShowing());
        d.presenter.onPlayerLeave(1);
        assertFalse(d.isShowing());
    }

    @Test
    public void onlyOwnerGetsKickDialogForOthersSeat() {
        RoomDialog d = room(2, 3, 1, 2);
        // A non-owner's tap on seat 1 opens nothing. For the owner, taps on its own seat 0 and on
        // empty seat 2 open nothing either, so the only shown dialog is still the lobby. A tap on
        // seat 1 asks to kick the player, named here as 2.
        seat(d, 1).performClick();
        room(1, 3, 1, 2);
        seat(d, 0).performClick();
        seat(d, 2).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        seat(d, 1).performClick();
        assertEquals("踢走 '2' ？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void resultMessageTable() {
        BaseResult r = new BaseResult();
        // Status 4036 maps to the fixed full-room text, and unknown 999 with no desc gives "".
        // With desc "x" set, status 423 yields "x".
        r.status = 4036;
        assertEquals("房间人已满，无法再加人", r.getMsg());
        r.status = 999;
        assertEquals("", r.getMsg());
        r.desc = "x";
        r.status = 423;
        assertEquals("x", r.getMsg());
    }
}

package com.zenmerix.dzsdk.rpc;

import android.content.Intent;
import android.net.Uri;

import com.zenmerix.dzsdk.base.util.NumberParser;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.net.core.AbsMsg;
import com.zenmerix.dzsdk.net.core.EmitMessage;

/**
 * Follows an invite link (RoomPresenter.inviteFriend: {@code https://…/…?id=<roomId>}) by joining
 * its room.
 */
public final class RpcDispatcher {

    private RpcDispatcher() {
    }

    /**
     * Joins the room named by the {@code id} query parameter of the intent's data. A null intent,
     * no data, or no positive room id leaves things alone. Like every send, the join is dropped
     * while the link is down.
     */
    public static void dispatch(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String id = uri.getQueryParameter("id");
        long roomId = NumberParser.parseLongDef(id == null ? null : id.trim());
        if (roomId <= 0) {
            return;
        }
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.join);
        message.setData(String.valueOf(roomId));
        WebSocketManager.getInstance().send(message);
    }
}

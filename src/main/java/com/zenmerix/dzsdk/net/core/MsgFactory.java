package com.zenmerix.dzsdk.net.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmerix.dzsdk.common.bean.RoomParams;

/**
 * Builds the messages whose data is more than one value.
 */
public final class MsgFactory {

    private MsgFactory() {
    }

    /**
     * data {"userId": "...", "token": "..."}.
     */
    public static EmitMessage createAuth(String userId, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("token", token);
        return message(AbsMsg.EmitType.auth, json.toString());
    }

    /**
     * data the params as JSON: {"name": ..., "count": ..., "mode": ..., "password": ...}; a null
     * params gives {}.
     */
    public static EmitMessage createRoomParams(RoomParams params) {
        String data = params == null ? "{}" : new Gson().toJson(params);
        return message(AbsMsg.EmitType.create, data);
    }

    /**
     * data {"action": "...", "content": "..."}.
     */
    public static EmitMessage createEcho(String action, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        json.addProperty("content", content);
        return message(AbsMsg.EmitType.echo, json.toString());
    }

    /**
     * data {"to": userId, "msg": "..."}.
     */
    public static EmitMessage createToUser(long userId, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("to", userId);
        json.addProperty("msg", data);
        return message(AbsMsg.EmitType.to_user, json.toString());
    }

    private static EmitMessage message(AbsMsg.EmitType type, String data) {
        EmitMessage message = new EmitMessage(type);
        message.setData(data);
        return message;
    }
}

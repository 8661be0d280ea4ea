package com.zenmerix.dzsdk.net.core;

/**
 * A message the SDK sends to the game service: a type and the text of its data.
 */
public abstract class AbsMsg {

    /**
     * Every message type the SDK sends. The name is the "type" on the wire.
     */
    public enum EmitType {
        /** Log the connection in: data {"userId": "...", "token": "..."}. */
        auth,
        /** Ask for a new user: data "". */
        register,
        /** Create a room: data the room params as JSON. */
        create,
        /** Join a room: data the room id. */
        join,
        /** Come back to the room held before a drop: data the room id. */
        rejoin,
        /** Leave the current room: data "". */
        leave,
        /** The owner removes a member: data the member's user id. */
        tick,
        /** The owner closes the room to new members: data "". */
        stop_join,
        /** Echoed back to the sender: data {"action": "...", "content": "..."}. */
        echo,
        /** Pushed to everyone in the room: data the text to push. */
        echo_all,
        /** A message to one user: data {"to": userId, "msg": "..."}. */
        to_user,
        /** Store the room's cache: data the text to keep. */
        cache_set,
        /** Read the room's cache: data "". */
        cache_get,
        /** A core command of the game: data the command text. */
        command
    }

    protected final EmitType type;

    protected AbsMsg(EmitType type) {
        this.type = type;
    }

    /**
     * The text that goes on the wire.
     */
    public abstract String build();
}

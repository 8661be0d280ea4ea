package com.zenmerix.dzsdk.net.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.net.SocketConnection;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.net.bean.BaseResult;
import com.zenmerix.dzsdk.net.msghandle.AbsHandle;
import com.zenmerix.dzsdk.net.msghandle.CreateRstHandle;
import com.zenmerix.dzsdk.net.msghandle.EchoHandle;
import com.zenmerix.dzsdk.net.msghandle.JoinRstHandle;
import com.zenmerix.dzsdk.net.msghandle.LeaveRstHandle;
import com.zenmerix.dzsdk.net.msghandle.LoginHandle;
import com.zenmerix.dzsdk.net.msghandle.OfflineHandle;
import com.zenmerix.dzsdk.net.msghandle.OnlineHandle;
import com.zenmerix.dzsdk.net.msghandle.P2PHandle;
import com.zenmerix.dzsdk.net.msghandle.P2PRstHandle;
import com.zenmerix.dzsdk.net.msghandle.PlistHandle;
import com.zenmerix.dzsdk.net.msghandle.RegisterHandle;
import com.zenmerix.dzsdk.net.msghandle.RejoinRstHandle;
import com.zenmerix.dzsdk.net.msghandle.RoomCacheHandle;
import com.zenmerix.dzsdk.net.msghandle.RoomEnoughHandle;
import com.zenmerix.dzsdk.net.msghandle.RoomRstHandle;
import com.zenmerix.dzsdk.net.msghandle.StopRstHandle;
import com.zenmerix.dzsdk.net.msghandle.TickHandle;
import com.zenmerix.dzsdk.net.msghandle.TickRoomHandle;
import com.zenmerix.dzsdk.net.msghandle.TickRstHandle;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Ties the service's events to the handlers of net/msghandle and sends the SDK's messages (the
 * socket.io event "message", its payload the wire text of the message).
 * <p>
 * Each event's payload is JSON text. A handler of String gets the text as it is; any other
 * handler gets it parsed into its bean, and a BaseResult whose status is not 0 goes to
 * onBadHandle. After disconnect() the handler is done: later events and link changes of its
 * socket are ignored.
 */
public class SocketEventHandler implements SocketHandler {

    /** The socket.io event that carries every message the SDK sends. */
    public static final String SEND_EVENT = "message";

    private final Gson gson = new Gson();
    private SocketConnection socketConnection;
    private volatile boolean detached;

    public void setSocketConnection(SocketConnection socketConnection) {
        this.socketConnection = socketConnection;
    }

    /**
     * Ties each server event to its handler. Runs once the socket exists.
     */
    @Override
    public void register() {
        Socket socket = socketConnection == null ? null : socketConnection.getSocket();
        if (socket == null) {
            L.e("socket: no socket to register on");
            return;
        }
        on(socket, "login", new LoginHandle());
        on(socket, "register", new RegisterHandle());
        on(socket, "create", new CreateRstHandle());
        on(socket, "join", new JoinRstHandle());
        on(socket, "rejoin", new RejoinRstHandle());
        on(socket, "leave", new LeaveRstHandle());
        on(socket, "plist", new PlistHandle());
        on(socket, "online", new OnlineHandle());
        on(socket, "offline", new OfflineHandle());
        on(socket, "room_enough", new RoomEnoughHandle());
        on(socket, "stop_join", new StopRstHandle());
        on(socket, "tick", new TickHandle());
        on(socket, "tick_rst", new TickRstHandle());
        on(socket, "ticked", new TickRoomHandle());
        on(socket, "echo", new EchoHandle());
        on(socket, "p2p", new P2PHandle());
        on(socket, "p2p_rst", new P2PRstHandle());
        on(socket, "cache", new RoomCacheHandle());
        on(socket, "room_rst", new RoomRstHandle());
    }

    private <T> void on(Socket socket, final String event, final AbsHandle<T> handle) {
        socket.on(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (detached) {
                    return;
                }
                String text = args.length > 0 && args[0] != null ? args[0].toString() : null;
                L.i("socket: <- " + event + " " + text);
                try {
                    dispatch(handle, text);
                } catch (RuntimeException e) {
                    L.e("socket: handler of " + event + " failed", e);
                }
            }
        });
    }

    private <T> void dispatch(AbsHandle<T> handle, String text) {
        Class<T> clazz = handle.getMessageClazz();
        if (clazz == String.class) {
            handle.onSuccess(clazz.cast(text));
            return;
        }
        T data;
        try {
            data = gson.fromJson(text, clazz);
        } catch (JsonParseException e) {
            data = null;
        }
        if (data == null) {
            // No payload or not the handler's bean.
            handle.onBadHandle(null);
        } else if (data instanceof BaseResult && ((BaseResult) data).status != 0) {
            handle.onBadHandle(data);
        } else {
            handle.onSuccess(data);
        }
    }

    @Override
    public void connect() {
        detached = false;
        L.i("socket: connecting");
    }

    @Override
    public void disconnect() {
        // Closed on purpose: the link is gone from now on, whatever its socket reports later.
        detached = true;
        linkGone();
    }

    @Override
    public void send(EmitMessage message) {
        Socket socket = socketConnection == null ? null : socketConnection.getSocket();
        if (socket == null || message == null) {
            return;
        }
        String text = message.build();
        L.i("socket: -> " + text);
        socket.emit(SEND_EVENT, text);
    }

    @Override
    public void onLinkUp() {
        if (detached) {
            return;
        }
        // Sends the auth of a logged-in user.
        WebSocketManager.getInstance().setLogEnabled(true);
    }

    @Override
    public void onLinkDown() {
        if (detached) {
            return;
        }
        linkGone();
    }

    private void linkGone() {
        NetClient.getInstance().reset();
        WebSocketManager.getInstance().setLogEnabled(false);
    }
}

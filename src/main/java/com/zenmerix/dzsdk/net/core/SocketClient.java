package com.zenmerix.dzsdk.net.core;

import android.text.TextUtils;

import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.common.GameConfig;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The socket.io client to the game service at GameConfig.getServerUrl(). start() makes the socket,
 * connect() opens it and disconnect() closes it. The link coming up and going down is told to the
 * handler, on the socket.io event thread.
 */
public final class SocketClient {

    private SocketHandler handler;
    private Socket socket;
    /** The service address the socket was made for. */
    private String url;

    public void setHandler(SocketHandler handler) {
        this.handler = handler;
    }

    /**
     * Makes the socket for the service address; it is not opened yet. Without a usable address
     * there is no socket, and connect does nothing.
     */
    public void start() {
        if (socket != null) {
            return;
        }
        String url = GameConfig.getServerUrl();
        if (TextUtils.isEmpty(url)) {
            L.e("socket: no service address set");
            return;
        }
        IO.Options options = new IO.Options();
        // A socket of its own for each connection, over the websocket transport only.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        // The SDK reconnects itself (WebSocketManager.connect / send).
        options.reconnection = false;
        options.timeout = 10000;
        try {
            socket = IO.socket(url, options);
            this.url = url;
        } catch (Exception e) {
            L.e("socket: bad service address " + url);
            return;
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                L.i("socket: link up");
                if (handler != null) {
                    handler.onLinkUp();
                }
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                L.i("socket: link down " + (args.length > 0 ? String.valueOf(args[0]) : ""));
                if (handler != null) {
                    handler.onLinkDown();
                }
            }
        });
        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                L.e("socket: connect error " + (args.length > 0 ? String.valueOf(args[0]) : ""));
            }
        });
    }

    /**
     * Opens the socket; does nothing while it is connected or already opening. A socket not yet
     * connected that was made for another address than GameConfig holds now is dropped; a socket
     * made here is for GameConfig's address, with the service's events registered on it.
     */
    public void connect() {
        if (socket != null && !socket.connected() && !TextUtils.equals(url, GameConfig.getServerUrl())) {
            socket.off();
            socket.close();
            socket = null;
        }
        if (socket == null) {
            start();
            if (socket != null && handler != null) {
                handler.register();
            }
        }
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public Socket getSocket() {
        return socket;
    }
}

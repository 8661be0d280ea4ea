/*
 * Wires a SocketClient to a SocketEventHandler and exposes the underlying socket. The constructor
 * attaches the handler to the client, gives the handler a back-reference to this connection,
 * starts the client, and only then registers the handler.
 */
package com.zenmerix.dzsdk.net;

import com.zenmerix.dzsdk.net.core.SocketClient;
import com.zenmerix.dzsdk.net.core.SocketEventHandler;
import com.zenmerix.dzsdk.net.core.SocketHandler;

import io.socket.client.Socket;

public final class SocketConnection {

    SocketClient socketClient = new SocketClient();

    SocketHandler socketListener = new SocketEventHandler();

    public SocketConnection() {
        socketClient.setHandler(socketListener);
        ((SocketEventHandler)socketListener).setSocketConnection(this);
        socketClient.start();
        ((SocketEventHandler)socketListener).register();
    }

    public final Socket getSocket(){
        return socketClient.getSocket();
    }

    /**
     * Returns the state read before any reconnect, so false means a connect was only just started,
     * not that it failed.
     */
    public final boolean ensureConnected(){
        boolean connectionStatus = socketClient.isConnected();
        if (!connectionStatus) socketClient.connect();
        return connectionStatus;
    }
}

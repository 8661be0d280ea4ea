package com.zenmerix.dzsdk.net.core;

/**
 * What WebSocketManager drives on a connection, and what SocketClient tells of its link.
 */
public interface SocketHandler {

    /** Ties the service's events to the connection's socket, once for each socket. */
    void register();

    /** The connection is being opened. */
    void connect();

    /** The connection is being closed on purpose; it is not used again. */
    void disconnect();

    /** Sends a message over the connection's socket. */
    void send(EmitMessage message);

    /** The link to the service came up (runs on the socket.io event thread). */
    void onLinkUp();

    /** The link to the service went down (runs on the socket.io event thread). */
    void onLinkDown();
}

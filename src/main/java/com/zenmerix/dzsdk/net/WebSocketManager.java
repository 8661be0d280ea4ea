/*
 * Process-wide singleton that owns at most one SocketConnection and routes connect, reconnect,
 * send and disconnect through it. connect builds the connection lazily and bumps connectCount on
 * each build. connectCount is never decremented, so after the first connect, reconnect keeps
 * working even once disconnect has run. disconnect stops both client and handler and nulls the
 * connection, so the next connect builds a fresh one.
 */
package com.zenmerix.dzsdk.net;

import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.net.core.EmitMessage;

public class WebSocketManager{


    private static WebSocketManager instance;

    private static int connectCount;

    public static WebSocketManager getInstance(){
        if(instance == null){
            synchronized(WebSocketManager.class){
                if(instance == null){
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    SocketConnection connection;

    public final void connect(){
        if(null == connection){
            connection = new SocketConnection();
            ++connectCount;
        }
        L.i("websocket connect status is " + connection.socketClient.isConnected());
        if(!connection.socketClient.isConnected()){
            L.i("websocket connect ... ");
            connection.socketClient.connect();
            connection.socketListener.connect();
        }
    }

    /**
     * Does nothing until connect has built a connection at least once.
     */
    public final void reconnect(){
        if(connectCount > 0){
            connect();
        }
    }

    public final void send(EmitMessage message){
        if(null == connection){
            connect();
        }
        // When the link is down, ensureConnected starts a connect and returns false, and this
        // message is returned from without being handed to the handler.
        if(!connection.ensureConnected()){
            L.d("ready to connect, please wait...");
            return;
        }
        connection.socketListener.send(message);
    }

    boolean logEnabled;

    public final void setLogEnabled(boolean enabled){
        logEnabled = enabled;
        if (enabled) {
            SDKFacade.getInstance();
            SDKFacade.sendUserAuth();
        }
    }

    public final boolean isLogEnabled(){
        return logEnabled;
    }

    public final void disconnect(){
        if(null != connection){
            connection.socketClient.disconnect();
            connection.socketListener.disconnect();
            connection = null;
        }
    }
}

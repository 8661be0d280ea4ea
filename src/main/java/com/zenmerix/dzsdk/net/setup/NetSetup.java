package com.zenmerix.dzsdk.net.setup;

import android.text.TextUtils;

import com.zenmerix.dzsdk.base.util.L;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.net.WebSocketManager;

/**
 * Connects the SDK to the game service, as SDKFacade.login calls it: setUp, then connectAll.
 */
public final class NetSetup {

    private NetSetup() {
    }

    /**
     * Makes ready for a new session: a connection of an earlier session is closed, so the service
     * forgets that session's login and connectAll opens a fresh one.
     */
    public static void setUp() {
        if (TextUtils.isEmpty(GameConfig.getServerUrl())) {
            L.e("net: no service address set");
        }
        WebSocketManager.getInstance().disconnect();
    }

    /**
     * Opens the connection to the service. When the link is up, the auth of a logged-in user is
     * sent (WebSocketManager.setLogEnabled).
     */
    public static void connectAll() {
        WebSocketManager.getInstance().connect();
    }
}

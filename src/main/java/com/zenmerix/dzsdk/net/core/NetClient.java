package com.zenmerix.dzsdk.net.core;

import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Login;

/**
 * The login state of the current connection: whether the service accepted its auth. It lasts
 * until the link goes down.
 */
public final class NetClient {

    private static final NetClient INSTANCE = new NetClient();

    private volatile boolean loggedIn;

    private NetClient() {
    }

    public static NetClient getInstance() {
        return INSTANCE;
    }

    /**
     * Told by LoginHandle of each accepted login.
     */
    public void onLoginResult(EventRet<Login> ret) {
        loggedIn = true;
    }

    /**
     * True once the service has accepted the connection's auth, until the link goes down.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The link went down: the service forgets the connection's login. */
    void reset() {
        loggedIn = false;
    }
}

package com.zenmerix.dzsdk.net.core;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Login;

/**
 * The login state of the current connection: whether the service accepted its auth, for which
 * user, and the room the service reported at that login. It lasts until the link goes down.
 */
public final class NetClient {

    private static final NetClient INSTANCE = new NetClient();

    private volatile boolean loggedIn;
    private volatile long userId;
    private volatile long roomId;

    private NetClient() {
    }

    public static NetClient getInstance() {
        return INSTANCE;
    }

    /**
     * Told by LoginHandle of each accepted login.
     */
    public void onLoginResult(EventRet<Login> ret) {
        boolean ok = ret != null && ret.result != 0 && ret.data != null && ret.data.status == 0;
        loggedIn = ok;
        userId = ok ? GameConfig.getUserId() : 0L;
        roomId = ok ? ret.data.roomId : 0L;
    }

    /**
     * True once the service has accepted the connection's auth, until the link goes down.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The user the connection is logged in as; 0 when not logged in.
     */
    public long getUserId() {
        return userId;
    }

    /**
     * The room the service reported at login (0 for none).
     */
    public long getRoomId() {
        return roomId;
    }

    /** The link went down: the service forgets the connection's login. */
    void reset() {
        loggedIn = false;
        userId = 0L;
        roomId = 0L;
    }
}

package com.zenmerix.dzsdk.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, kept in the "dzsdk_config" preferences, and the app's resource ids by name.
 */
public final class GameConfig {
    private static final PrefsStore store = new PrefsStore("dzsdk_config");

    public static long getUserId() {
        return store.getLong("userId");
    }

    public static void setUserId(long userId) {
        store.setLong("userId", userId);
    }

    public static String getToken() {
        return store.getString("token");
    }

    public static void setToken(String token) {
        store.setString("token", token);
    }

    public static String getNick() {
        return store.getString("nick");
    }

    public static void setNick(String nick) {
        store.setString("nick", nick);
    }

    public static String getHead() {
        return store.getString("head");
    }

    public static void setHead(String head) {
        store.setString("head", head);
    }

    public static long getRoomId() {
        return store.getLong("roomId");
    }

    public static void setRoomId(long roomId) {
        store.setLong("roomId", roomId);
    }

    public static String getAccount() {
        return store.getString("account");
    }

    public static void setAccount(String account) {
        store.setString("account", account);
    }

    public static String getGameId() {
        return store.getString("gameId");
    }

    public static void setGameId(String gameId) {
        store.setString("gameId", gameId);
    }

    public static String getAppKey() {
        return store.getString("appKey");
    }

    public static void setAppKey(String appKey) {
        store.setString("appKey", appKey);
    }

    /**
     * The socket.io service address that SocketClient connects to.
     */
    public static String getServerUrl() {
        return store.getString("serverUrl");
    }

    public static void setServerUrl(String serverUrl) {
        store.setString("serverUrl", serverUrl);
    }

    /**
     * The channel the app is built for: manifest meta-data DZSDK_CHANNEL, "" when absent.
     */
    public static String getChannel() {
        Application app = SDKContext.getApp();
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A numeric android:value comes back as a number, so it is read as an Object.
            Object channel = meta == null ? null : meta.get("DZSDK_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Keeps one game's record files apart from another's: the game id.
     */
    public static String getDbSuffix() {
        return getGameId();
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getAnim(String name) {
        return getIdentifier(name, "anim");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    // Looked up in the app's resource table; 0 when there is no such resource.
    private static int getIdentifier(String name, String type) {
        Application app = SDKContext.getApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}

package com.zenmerix.dzsdk.sdk;

import com.zenmerix.dzsdk.base.data.bean.GameRecord;

/**
 * The room and user state the SDK hands out to the game.
 */
public interface SDKData {
    long getRoomerId();

    int getUserCount();

    long getRoomId();

    long getUserId();

    String getNick();

    String getHead();

    int getRoomStatus();

    GameRecord getGameScore();
}

/*
 * Holds the current room and player state exposed through SDKData. Counts, ids, status and plist
 * live in fields that callers set. Room id, nick and head are read from GameConfig, and the score
 * from GameRecordManager, on each call, so they show whatever those hold at that moment. reset
 * returns everything to its starting values.
 */
package com.zenmerix.dzsdk.common;

import com.zenmerix.dzsdk.base.data.bean.GameRecord;
import com.zenmerix.dzsdk.base.data.manager.GameRecordManager;
import com.zenmerix.dzsdk.net.bean.Plist;
import com.zenmerix.dzsdk.sdk.SDKData;

public final class RoomState implements SDKData {
    private Plist plist;
    private int roomStatus;
    private int userCount;
    private long roomerId;

    /**
     * Set to 1 by SDKFacade.sendReady, 2 by sendStartGame, and 0 by resetRoomStatus or reset.
     */
    private int gameState;

    public final void setGameState(int gameState) {
        this.gameState = gameState;
    }

    private long userId;

    @Override
    public final long getRoomerId() {
        return roomerId;
    }

    public final void setRoomerId(long roomerId) {
        this.roomerId = roomerId;
    }

    @Override
    public final int getUserCount() {
        return userCount;
    }

    public final void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    @Override
    public final long getRoomId() {
        return GameConfig.getRoomId();
    }

    @Override
    public final long getUserId() {
        return userId;
    }

    @Override
    public final String getNick() {
        return GameConfig.getNick();
    }

    @Override
    public final String getHead() {
        return GameConfig.getHead();
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    @Override
    public final int getRoomStatus() {
        return roomStatus;
    }

    @Override
    public final GameRecord getGameScore() {
        return GameRecordManager.getLastRecord();
    }

    public final void setPlist(Plist plist) {
        this.plist = plist;
    }

    public final Plist getPlist() {
        return plist;
    }

    /**
     * Also clears the nick and room id held in GameConfig, so getNick and getRoomId then read
     * empty and zero; the head is left unchanged.
     */
    public final void reset() {
        this.userCount = 0;
        this.roomerId = 0;
        this.roomStatus = 0;
        this.plist = null;
        this.gameState = 0;
        this.userId = 0L;
        GameConfig.setNick("");
        GameConfig.setRoomId(0L);
    }
}

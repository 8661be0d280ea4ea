package com.zenmerix.dzsdk.room.bean;

/**
 * One seat of the room lobby; userId 0 is an empty seat.
 */
public class Player {
    public long userId;
    public String nickName;
    public String head;
    public boolean isRoomer;
    public boolean isOnline;
    public boolean isReady;
}

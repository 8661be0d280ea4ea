package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass adding an int roomId and a type string.
 */
public class RoomRst extends BaseResult {

    public int roomId;

    public String type;

    public RoomRst() {
    }
}

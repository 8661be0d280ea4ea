package com.zenmerix.dzsdk.net.bean;

/**
 * Adds nothing to BaseResult; only status, desc and getMsg are available.
 */
public class RoomEnough extends BaseResult {

    public RoomEnough() {
    }
}

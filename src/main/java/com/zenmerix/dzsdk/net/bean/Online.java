package com.zenmerix.dzsdk.net.bean;

/**
 * Adds a single long userId to the inherited status and desc.
 */
public class Online extends BaseResult {

    public long userId;

    public Online() {
    }
}

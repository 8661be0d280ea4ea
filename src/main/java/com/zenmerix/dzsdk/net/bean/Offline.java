package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass whose one added field is a long userId.
 */
public class Offline extends BaseResult {

    public long userId;

    public Offline() {
    }
}

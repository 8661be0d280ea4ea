package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass with a long userId; Plist holds these in pList.
 */
public class User extends BaseResult {

    public long userId;

    public User() {

    }
}

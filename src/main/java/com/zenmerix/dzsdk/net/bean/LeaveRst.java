package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass that adds only a long userId field.
 */
public class LeaveRst extends BaseResult {

    public long userId;

    public LeaveRst() {
    }
}

package com.zenmerix.dzsdk.net.bean;

/**
 * Empty BaseResult subclass that inherits status, desc and getMsg unchanged.
 */
public class TickRst extends BaseResult {

    public TickRst() {
    }
}

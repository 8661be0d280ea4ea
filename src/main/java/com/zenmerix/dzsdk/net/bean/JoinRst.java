package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass that adds a long roomId field.
 */
public class JoinRst extends BaseResult {

    public long roomId;

    public JoinRst() {
    }
}

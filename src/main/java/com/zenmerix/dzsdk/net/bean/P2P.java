package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass with a long from id and a msg text.
 */
public class P2P extends BaseResult {

    public long from;

    public String msg;

    public P2P() {
    }

}

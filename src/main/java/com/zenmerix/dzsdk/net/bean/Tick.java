package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass whose only added field is a type string.
 */
public class Tick extends BaseResult {

    public String type;

    public Tick() {
    }
}

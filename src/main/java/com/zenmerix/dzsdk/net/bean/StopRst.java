package com.zenmerix.dzsdk.net.bean;

/**
 * Subclass of BaseResult with no fields of its own.
 */
public class StopRst extends BaseResult {

    public StopRst() {
    }
}

package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass adding an int roomId to status and desc.
 */
public class CreateRst extends BaseResult {

    public int roomId;

    public CreateRst() {
    }
}

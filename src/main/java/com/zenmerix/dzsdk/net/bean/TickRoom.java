package com.zenmerix.dzsdk.net.bean;

/**
 * Declares no fields, so it holds only BaseResult's status and desc.
 */
public class TickRoom extends BaseResult {

    public TickRoom() {
    }
}

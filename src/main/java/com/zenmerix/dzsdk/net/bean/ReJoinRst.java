package com.zenmerix.dzsdk.net.bean;

/**
 * Adds no fields, so status and desc from BaseResult carry the whole reply.
 */
public class ReJoinRst extends BaseResult {

    public ReJoinRst() {
    }
}

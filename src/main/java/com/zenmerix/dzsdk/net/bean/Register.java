package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass carrying a long userId, a token string and a gameId.
 */
public class Register extends BaseResult {

    public long userId;

    public String token;

    public long gameId;

    public Register() {
    }
}

package com.zenmerix.dzsdk.net.bean;

/**
 * BaseResult subclass carrying a long roomId alongside status and desc.
 */
public class Login extends BaseResult {

    public long roomId;

    public Login() {
    }
}

/*
 * Failure report passed to JsonCallback.onFailure: code, text and causing throwable.
 */
package com.zenmerix.dzsdk.base.net.bean;

public final class ErrorInfo {
    public int code;
    public String message;
    public Throwable cause;
}

/*
 * Response envelope adding code, message, result and typed data to BaseBean.
 */
package com.zenmerix.dzsdk.base.net.bean;

public class Result<T> extends BaseBean {
    public int code;
    public String msg;
    public int result;
    public T data;
}

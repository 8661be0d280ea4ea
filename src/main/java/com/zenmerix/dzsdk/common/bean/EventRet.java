package com.zenmerix.dzsdk.common.bean;

/**
 * Generic result holder; result starts at 1 unless a caller sets it.
 */
public class EventRet<T> {

    //返回码
    public int code;

    // 返回消息
    public String msg;

    //返回结果
    public T data;

    //结果标记，默认为 1
    public int result = 1;

    //后台返回数据
    public String response;
}

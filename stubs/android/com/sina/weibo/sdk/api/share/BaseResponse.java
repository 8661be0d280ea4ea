// Stand-in for the Weibo SDK's BaseResponse: the Weibo app's answer to a share (0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}

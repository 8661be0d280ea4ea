/*
 * Common result fields for server replies: a numeric status and optional desc text. getMsg builds
 * a readable message from them. It prefers desc, and otherwise maps known status codes to fixed
 * Chinese texts.
 */
package com.zenmerix.dzsdk.net.bean;

public class BaseResult extends BaseBean {

    public int status;

    public String desc;

    public BaseResult() {
    }

    public String getMsg() {
        String message = "";
        // Any non-null desc is returned as is, so the status table is skipped whenever the server
        // sent a desc.
        if(desc != null){
            return desc;
        }
        // Status 0 and any code not listed keep the initial empty text, so with a null desc the
        // result is never null. For example, status 999 returns the empty text, while status 424
        // returns the room-full message.
        switch (status){
            case 0: message = "";
                break;
            case 500: message = "服务器错误";
                break;
            case 801: message = "发送消息的对象不存在或者没登录";
                break;
            case 422: message = "参数错误";
                break;
            case 423: message = "token验证不通过";
                break;
            case 424: message = "房间人已满";
                break;
            case 425: message = "房间不存在";
                break;
            case 426: message = "不在房间中，无法重新加入";
                break;
            case 427: message = "没有正在参与的房间";
                break;
            case 428: message = "加入密码房间，密码不正确";
                break;
            case 429: message = "不能加入其它游戏创建的房间";
                break;
            case 430: message = "改openId已经被其他用户绑定";
                break;
            case 431: message = "不能重复加入房间，如果是掉线后重新加入，请用rejoin接口";
                break;
            case 432: message = "更新用户资料失败，请确认userId跟token正确";
                break;
            case 433: message = "第三方登录，找不到appKey对应的游戏";
                break;
            case 434: message = "第三方登录，用户已存在，但是用户的gameId，不属于所传appKey";
                break;
            case 701: message = "没有登录，链接断开";
                break;
            case 702: message = "你被房主踢出房间";
                break;
            case 4031: message = "不是房主，没有权限停止加人";
                break;
            case 4032: message = "不能踢自己";
                break;
            case 4033: message = "你不是房主，没有权限踢人";
                break;
            case 4034: message = "该用户不属于连接所属的appKey";
                break;
            case 4035: message = "不是房主，没有权限重启加人";
                break;
            case 4036: message = "房间人已满，无法再加人";
                break;
        }
        return message;
    }
}

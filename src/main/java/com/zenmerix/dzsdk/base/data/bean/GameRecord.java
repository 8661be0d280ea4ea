package com.zenmerix.dzsdk.base.data.bean;

/**
 * One row of the record and score tables, same column names.
 */
public class GameRecord {

    //用户id
    public String userId;
    //名次
    public int rank;
    //时长
    public int duration;
    //分数描述
    public String scoreDesc;
    //状态
    public int status;
    //胜负结果
    public int isWin;
    //扩展字段
    public String extend;
    //记录的创建时间
    public long createTime;
}

/*
 * Plain public-field holder for room settings, with no logic or checks.
 */
package com.zenmerix.dzsdk.common.bean;

public class RoomParams {

    public String name;

    /**
     * 人数。
     */
    public int count;

    /**
     * 房间模式。
     */
    public int mode;

    public String password;

}

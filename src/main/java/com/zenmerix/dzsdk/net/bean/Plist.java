package com.zenmerix.dzsdk.net.bean;

import java.util.ArrayList;

/**
 * BaseResult subclass holding roomId, roomer, roomCnt and pList, a list of User beans.
 */
public class Plist extends BaseResult {

    public long roomId;

    public long roomer;

    public int roomCnt;

    public ArrayList<User> pList;

    public Plist() {
    }
}

/*
 * Data holder for a user profile: numeric id, nickname and head.
 */
package com.zenmerix.dzsdk.user.bean;

import com.zenmerix.dzsdk.base.net.bean.BaseBean;

public class UserInfo extends BaseBean {
    public long userId;
    public String nickName;
    public String head;
}

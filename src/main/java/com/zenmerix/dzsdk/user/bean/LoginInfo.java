/*
 * Data holder for a login result: the user id and a token.
 */
package com.zenmerix.dzsdk.user.bean;

import com.zenmerix.dzsdk.base.net.bean.BaseBean;

public class LoginInfo extends BaseBean {
    public String userId;
    public String token;
}

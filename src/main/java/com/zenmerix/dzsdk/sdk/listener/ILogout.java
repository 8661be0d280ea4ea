/*
 * One-method callback that takes a logout's EventRet result and returns nothing.
 */
package com.zenmerix.dzsdk.sdk.listener;

import com.zenmerix.dzsdk.common.bean.EventRet;

public interface ILogout {
    void onLogout(EventRet ret);
}

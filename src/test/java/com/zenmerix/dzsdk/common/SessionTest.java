package com.zenmerix.dzsdk.common;

import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.Login;

import org.junit.Test;

import testsupport.ServiceTest;

import static org.junit.Assert.assertEquals;

public class SessionTest extends ServiceTest {

    @Test
    public void loggedInUserIsAuthorisedOnConnect() throws Exception {
        loginAs(42);
        EventRet<Login> ret = calls.last("onLoginResult");
        assertEquals(1, ret.result);
        assertEquals(42, SDKFacade.getInstance().getRoomState().getUserId());
    }
}

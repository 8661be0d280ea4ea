/*
 * Drives XLLoginActivity through SDKFacade.startLogin and checks what a third-party login leaves
 * behind: the user id, token, nick and head saved in GameConfig, the onThirdLogin and
 * onLoginResult callbacks, and the room state's user id. HttpStandIn is started once for the
 * class, and the three TP setters run before every test. Each test opens the screen through open,
 * which steps the device so that the activity exists before it is looked up. The last test covers
 * refusal: a missing platform client, and a server rejection of a result bundle that carries only
 * a name.
 */
package com.zenmerix.dzsdk.authsdk;

import android.os.Bundle;
import android.view.View;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.user.bean.LoginInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameService;
import stubs.server.HttpStandIn;
import testsupport.ServiceTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login screen and the platform app ids it uses. */
public class XLLoginActivityTest extends ServiceTest {

    /**
     * Runs once for the whole class. The QQ test also calls start() for its return value, to ask
     * it for userIdFor.
     */
    @BeforeClass
    public static void startHttp() {
        HttpStandIn.start();
    }

    @Before
    public void appIds() {
        TP.setQQ("qq-app-id", "");
        TP.setWX("wx-app-id", "");
        TP.setWB("wb-app-id", "");
    }

    /**
     * The login type picks the screen's mode. Type 0 shows the chooser with the sns buttons, types
     * 1 and 3 go straight to WeChat and Weibo, and type 2 to QQ. The step lets the started
     * activity be created before find looks for it.
     */
    private XLLoginActivity open(int type) throws Exception {
        SDKFacade.startLogin(type);
        device.step();
        return device.find(XLLoginActivity.class);
    }

    @Test
    public void chooserQqLoginKeepsUserAndReconnects() throws Exception {
        device.installPlatformApps();
        loginAs(7);
        // The socket is dropped first, so the later onLoginResult shows that the third-party login
        // connects and authorises again.
        WebSocketManager.getInstance().disconnect();
        // This baseline makes the await wait for a new login result rather than the one from
        // loginAs.
        int logins = calls.count("onLoginResult");
        XLLoginActivity screen = open(0);
        assertEquals(View.VISIBLE, screen.loginLl.getVisibility());
        assertEquals(3, screen.sns.getChildCount());
        screen.sns_qq.performClick();
        await(() -> calls.count("onThirdLogin") == 1 && calls.count("onLoginResult") > logins);
        long id = GameConfig.getUserId();
        String head = GameConfig.getHead();
        assertTrue(head, head.startsWith("https://q.qlogo.cn/qqapp/qq-app-id/"));
        String openId = head.split("/")[5];
        assertEquals(HttpStandIn.start().userIdFor("qq", openId), id);
        assertEquals(GameService.tokenFor(id), GameConfig.getToken());
        // The nick is the fixed prefix plus the first six characters of the openId.
        assertEquals("QQ用户" + openId.substring(0, 6), GameConfig.getNick());
        EventRet<LoginInfo> ret = calls.last("onThirdLogin");
        assertEquals(String.valueOf(id), ret.data.userId);
        assertEquals(id, SDKFacade.getInstance().getRoomState().getUserId());
        // One more step lets the screen finish after the successful login, so find returns null.
        device.step();
        assertNull(device.find(XLLoginActivity.class));
    }

    @Test
    public void directWeChatAndWeiboLoginAuthoriseOnOpenLink() throws Exception {
        device.installPlatformApps();
        loginAs(8);
        // Each row holds a login type, a nick prefix and a head prefix.
        String[][] expected = {{"1", "WeChat user ", "https://thirdwx.qlogo.cn/mmopen/"},
                {"3", "Weibo user ", "https://tvax1.sinaimg.cn/large/"}};
        for (String[] e : expected) {
            // The counts are taken afresh each round, so each await waits for that round's own
            // callbacks.
            int third = calls.count("onThirdLogin");
            int logins = calls.count("onLoginResult");
            open(Integer.parseInt(e[0]));
            await(() -> calls.count("onThirdLogin") > third && calls.count("onLoginResult") > logins);
            long id = GameConfig.getUserId();
            // HttpStandIn hands out ids for new third-party users from FIRST_USER_ID upward.
            assertTrue(id >= HttpStandIn.FIRST_USER_ID);
            assertEquals(GameService.tokenFor(id), GameConfig.getToken());
            assertTrue(GameConfig.getNick().startsWith(e[1]));
            assertTrue(GameConfig.getHead().startsWith(e[2]));
            assertEquals(id, SDKFacade.getInstance().getRoomState().getUserId());
            assertEquals(1, calls.<LoginInfo>last("onThirdLogin").result);
        }
    }

    @Test
    public void missingAppToastAndServerRefusal() throws Exception {
        // Without installPlatformApps no QQ client is present, so type 2 shows the missing-client
        // toast.
        XLLoginActivity screen = open(2);
        assertEquals("您没有安装腾讯QQ客户端", ShadowToast.getTextOfLatestToast());
        Bundle noUid = new Bundle();
        noUid.putString("name", "nobody");
        // Calling the screen's listener directly with a bundle that holds only a name gets the
        // server's refusal, result 0 and code 422, back through onThirdLogin.
        screen.social.listener.onComplete(noUid);
        await(() -> calls.count("onThirdLogin") == 1);
        EventRet<LoginInfo> ret = calls.last("onThirdLogin");
        assertEquals(0, ret.result);
        assertEquals(422, ret.code);
        assertEquals("openId is required", ret.msg);

        device.installPlatformApps();
        // Even with the apps installed, an empty first argument to TP.setWX is enough for type 1
        // to show the WeChat missing-client toast.
        TP.setWX("", "");
        device.step();
        open(1);
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}

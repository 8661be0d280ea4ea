/*
 * Runs shares through SDKFacade.share and checks the share screen and the QQ, Qzone and Weibo
 * rules by their results. Each share's callback adds a CommonEvent to results, and result(n) waits
 * for the nth one. Setup installs the platform apps, hands the application to SDKContext and sets
 * an app id for each platform. Weibo requests are caught by swapping the screen's private share
 * API for a recording proxy that forwards to the original.
 */
package com.zenmerix.dzsdk.authsdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.zenmerix.dzsdk.authsdk.event.CommonEvent;
import com.zenmerix.dzsdk.authsdk.weibo.AccessTokenKeeper;
import com.zenmerix.dzsdk.authsdk.weibo.SWBSocial;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.SDKFacade;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Device;
import stubs.server.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Share screen, its QQ, Qzone and Weibo rules, and the Weibo app id. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private static final String LINK = "https://a.mlinks.cc/room?id=5";
    /**
     * Results in the order they arrive, read by 1-based position through result.
     */
    private final List<CommonEvent> results = new ArrayList<>();
    /**
     * Weibo requests caught by the proxy in weibo, newest last.
     */
    private final List<SendMultiMessageToWeiboRequest> sent = new ArrayList<>();
    private Device device;

    @BeforeClass
    public static void startHttp() {
        HttpStandIn.start();
    }

    @Before
    public void setUp() {
        device = new Device(null).installPlatformApps();
        SDKContext.setApp(device.app);
        TP.setQQ("qq-app-id", "");
        TP.setWX("wx-app-id", "");
        TP.setWB("wb-app-id", "");
    }

    /**
     * Type 0 opens the picker, while a platform type shares directly. The device is stepped once
     * after the call, and whatever ShareActivity is then running is returned.
     */
    private ShareActivity share(int type, String title, String content, String url, String cover) throws Exception {
        ShareBase base = new ShareBase();
        base.socialType = type;
        base.title = title;
        base.content = content;
        base.url = url;
        base.cover = cover;
        // The trace is the number of results before this share, so a share made after two results
        // carries trace2.
        base.trace = "trace" + results.size();
        SDKFacade.share(base, results::add);
        device.step();
        return device.find(ShareActivity.class);
    }

    private CommonEvent result(int n) throws Exception {
        // Waits up to 20000 for at least n results and fails with a message if they do not come,
        // then returns the nth, counted from 1.
        assertTrue("no share result", device.waitFor(() -> results.size() >= n, 20000));
        return results.get(n - 1);
    }

    /**
     * The picker's row holds five targets in the asserted order. Tapping WeChat reports code 0
     * with trace0, and the screen is gone after a step. A second picker closed by a tap outside
     * finishes at once, hides the outside view and reports -1.
     */
    @Test
    public void pickerAndDirectShareToWeChatAndOutsideTapCancels() throws Exception {
        ShareActivity screen = share(0, "title", "content", LINK, null);
        View weChat = screen.findViewById(GameConfig.getId("wechatTxt"));
        ViewGroup row = (ViewGroup) weChat.getParent();
        StringBuilder targets = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            targets.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("微信 朋友圈 QQ QQ空间 微博 ", targets.toString());
        weChat.performClick();
        CommonEvent done = result(1);
        assertEquals(0, done.code);
        assertEquals("trace0", done.trace);
        device.step();
        assertNull(device.find(ShareActivity.class));

        screen = share(0, "title", "content", LINK, null);
        screen.outsideV.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(View.INVISIBLE, screen.outsideV.getVisibility());
        assertEquals(-1, result(2).code);

        // A direct WeChat share reports to its own callback, not to an earlier screen's.
        share(Social.TYPE_WX, "title", "content", LINK, null);
        // trace2 shows the direct share's result comes from its own ShareBase, made when two
        // results already existed.
        CommonEvent direct = result(3);
        assertEquals(0, direct.code);
        assertEquals("trace2", direct.trace);
    }

    @Test
    public void qqAndQzoneShareTypesFollowImageAndLink() throws Exception {
        // Only a path in the app's files directory; the test never writes the file. QQ accepts an
        // image share with no link, but a link share without a title fails with code -6 naming the
        // missing title.
        String local = new File(device.app.getFilesDir(), "cover.png").getPath();
        share(Social.TYPE_QQ, "title", "content", null, local);
        assertEquals(0, result(1).code);
        share(Social.TYPE_QQ, null, "content", LINK, local);
        assertEquals("-6: share params incomplete, missing: title", result(2).error);
        // The request count is taken before the Qzone share. A remote cover with no link succeeds
        // and HttpStandIn sees more requests, while no cover and no link fails, naming targetUrl.
        int requests = HttpStandIn.start().requestCount();
        share(Social.TYPE_QZONE, "title", "content", null, "http://pic.yesky.com/cover.png");
        assertEquals(0, result(3).code);
        assertTrue(HttpStandIn.start().requestCount() > requests);
        share(Social.TYPE_QZONE, "title", "content", null, null);
        assertEquals("-6: share params incomplete, missing: targetUrl", result(4).error);
    }

    private TextObject weibo(String title, String content) throws Exception {
        ShareActivity screen = share(0, title, content, LINK, null);
        screen.findViewById(GameConfig.getId("weiboTxt")).performClick();
        // After the tap, the private mWeiboShareAPI of the screen's SWBSocial is replaced by a
        // proxy. The proxy records the second argument of sendRequest and forwards every call to
        // the original, so the request is still sent.
        Field field = SWBSocial.class.getDeclaredField("mWeiboShareAPI");
        field.setAccessible(true);
        IWeiboShareAPI app = (IWeiboShareAPI) field.get(screen.social);
        field.set(screen.social, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IWeiboShareAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendRequest")) {
                        sent.add((SendMultiMessageToWeiboRequest) args[1]);
                    }
                    return method.invoke(app, args);
                }));
        // Waits for the next result, then returns the text of the latest captured request.
        assertEquals(0, result(results.size() + 1).code);
        return sent.get(sent.size() - 1).multiMessage.textObject;
    }

    @Test
    public void weiboAsksTokenShortensLinkAndCutsTextAt140() throws Exception {
        String title = "Room five, come in";
        // A content of 150 copies of c, too long to fit whole.
        String content = new String(new char[150]).replace('\0', 'c');
        // No Weibo token is stored before the first share, and a valid one is stored after it.
        assertFalse(AccessTokenKeeper.readAccessToken(device.app).isSessionValid());
        TextObject text = weibo(title, content);
        assertTrue(AccessTokenKeeper.readAccessToken(device.app).isSessionValid());
        assertTrue(text.actionUrl, text.actionUrl.startsWith("http://t.cn/"));
        // Worked example: the title is 18 characters and the link is L long, so 135 - 18 - L
        // characters of content are kept. With the spaces and the dots, the text totals 18 + 1 +
        // (117 - L) + 4 + L = 140.
        assertEquals(title + " " + content.substring(0, 135 - title.length() - text.actionUrl.length()) + "... "
                + text.actionUrl, text.text);

        text = weibo(title, "short");
        // Content that fits is kept whole, with no dots.
        assertEquals(title + " short " + text.actionUrl, text.text);

        // With an empty Weibo app id, a direct Weibo share is the third result and fails with -1
        // and the toast asserted here.
        TP.setWB("", "");
        share(Social.TYPE_WB, title, "short", LINK, null);
        assertEquals(-1, result(3).code);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}

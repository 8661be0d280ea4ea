/*
 * Drives Unity-style requests into the app through UnityInteractor.Recept and checks the JSON
 * answers Unity records. ServiceTest supplies the device, the game service and a polling await.
 * HttpStandIn is started once for the class. Before each test the recorded messages are cleared
 * and permissions and platform apps are set up; after it, any opened MainActivity is finished. ask
 * builds the outer request envelope, got finds the newest answer of a type and parses its nested
 * Contents, and await polls got until such an answer appears.
 */
package LorvoVo.Main;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.zenmerix.dzsdk.authsdk.ShareActivity;
import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.net.core.MsgFactory;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.room.ui.RoomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import LorvoVo.Util.ISystemInteractorMessageHandler;
import LorvoVo.Util.UnityInteractor;
import cn.lorvaren.flappyball.MainActivity;
import cn.lorvaren.flappyball.R;
import stubs.server.GameService;
import stubs.server.HttpStandIn;
import testsupport.Peer;
import testsupport.ServiceTest;

import static org.junit.Assert.*;

/** Unity's requests through MainActivity's GameHandler, with the game service and HTTP stand-ins. */
public class GameHandlerTest extends ServiceTest {
    /**
     * Set only by openGame. It stays null in tests that never open the game, which is how
     * closeGame knows to skip finishing it.
     */
    private MainActivity main;

    @BeforeClass
    public static void startHttp() {
        HttpStandIn.start();
    }

    @Before
    public void startGame() throws Exception {
        // Recorded Unity messages would otherwise carry over from an earlier test, so clearing
        // them keeps got and receivedMessages to this test's answers.
        UnityPlayer.clearMessages();
        // Both calls return the device, which is why they chain.
        device.grantPermissions().installPlatformApps();
    }

    @After
    public void closeGame() throws Exception {
        // Finishing the game and then stepping the device lets the finish run before the next test
        // opens a new screen.
        if (main != null) {
            main.finish();
            device.step();
        }
    }

    private void openGame(Intent intent) {
        // Follows the intent on the device, then keeps the MainActivity the device finds running.
        device.follow(intent);
        main = device.find(MainActivity.class);
    }

    private static void ask(String type, String contents) {
        // Contents goes in as a string property, so it is a second JSON document escaped inside
        // the first. For example, ask("Share", "{…}") sends Type InteractionType_Request_Share
        // with the share fields as one quoted string.
        JsonObject m = new JsonObject();
        m.addProperty("Type", "InteractionType_Request_" + type);
        m.addProperty("Contents", contents);
        UnityInteractor.Recept(m.toString());
    }

    /** The contents of the latest message of that type Unity got, or null. */
    private static JsonObject got(String type) {
        // Walks from the newest message backwards, so a type answered more than once yields its
        // latest answer. Every recorded message must be a JSON object with a Type, or parsing
        // throws.
        List<String> all = UnityPlayer.receivedMessages();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = JsonParser.parseString(all.get(i)).getAsJsonObject();
            // Unity's answers carry the InteractionType_ prefix, so got("Response_Share") matches
            // InteractionType_Response_Share. Contents is itself a JSON string and is parsed a
            // second time.
            if (m.get("Type").getAsString().equals("InteractionType_" + type)) {
                return JsonParser.parseString(m.get("Contents").getAsString()).getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject await(String type) throws Exception {
        // Polls through ServiceTest's await until an answer of this type appears, then reads it
        // again, returning the newest one at that moment.
        await(() -> got(type) != null);
        return got(type);
    }

    /**
     * Recept hands the parsed message to each added listener in the order they were added. The
     * null listener is accepted and removed without delivering anything, so seen holds only a and
     * b. The listeners are removed in finally so none stays on the instance getInst returns.
     */
    @Test
    public void unityMessagesReachEveryListenerAndSendReachesUnity() {
        List<String> seen = new ArrayList<>();
        ISystemInteractorMessageHandler a = d -> seen.add("a:" + d.Type + d.Contents);
        ISystemInteractorMessageHandler b = d -> seen.add("b:" + d.Type + d.Contents);
        UnityInteractor u = UnityInteractor.getInst();
        u.AddListener(a);
        u.AddListener(null);
        u.AddListener(b);
        try {
            UnityInteractor.Recept("{\"Type\":\"T\",\"Contents\":\"C\"}");
        } finally {
            u.RemoveListener(a);
            u.RemoveListener(null);
            u.RemoveListener(b);
        }
        assertEquals("[a:TC, b:TC]", seen.toString());
        // Send passes the string to Unity unchanged. The list being exactly [hello] also shows
        // that the type-T message above sent Unity nothing.
        u.Send("hello");
        assertEquals("[hello]", UnityPlayer.receivedMessages().toString());
    }

    /**
     * A message that is not JSON makes Recept throw, yet a later message from another thread still
     * reaches the listener, so the failure leaves nothing that blocks delivery. seen holding only
     * C shows the bad message reached no listener.
     */
    @Test
    public void messageThatFailsLeavesNothingBehind() throws Exception {
        List<String> seen = new ArrayList<>();
        ISystemInteractorMessageHandler a = d -> seen.add(d.Contents);
        UnityInteractor.getInst().AddListener(a);
        try {
            assertThrows(RuntimeException.class, () -> UnityInteractor.Recept("hello"));
            Thread t = new Thread(() -> UnityInteractor.Recept("{\"Type\":\"T\",\"Contents\":\"C\"}"));
            // The daemon thread and the bounded join keep the test from hanging if delivery
            // blocks; in that case the assertion below fails instead.
            t.setDaemon(true);
            t.start();
            t.join(5000);
        } finally {
            UnityInteractor.getInst().RemoveListener(a);
        }
        assertEquals("[C]", seen.toString());
    }

    @Test
    public void initializeSetsUpAndConnectsTheSdk() throws Exception {
        // sdkTag is cleared so the test can see TestMode true set it to test. User 77, with the
        // service's token for 77, is preset so the connection can log in as that user.
        SDKContext.sdkTag = null;
        GameConfig.setUserId(77);
        GameConfig.setToken(GameService.tokenFor(77));
        openGame(new Intent(device.app, MainActivity.class));
        // A wrong address first: the next Initialize's address is the one connected to.
        ask("Initialize", "{\"Uri\":\"http://127.0.0.1:9\",\"GameId\":\"1001\",\"AppKey\":\"k\",\"TestMode\":false}");
        // Cleared after the first Initialize, so the two messages counted below come from the
        // second one alone: the Initialize response first, then Push_SDKStart with Code 0.
        UnityPlayer.clearMessages();
        ask("Initialize", "{\"Uri\":\"" + service.url() + "\",\"GameId\":\"1001\",\"AppKey\":\"k\",\"TestMode\":true}");
        List<String> sent = UnityPlayer.receivedMessages();
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).contains("InteractionType_Response_Initialize"));
        assertEquals(0, got("Push_SDKStart").get("Code").getAsLong());
        // The stored address, game id and app key all come from the second request, so each
        // Initialize replaces what the one before it set.
        assertEquals(service.url(), GameConfig.getServerUrl());
        assertEquals("1001", GameConfig.getGameId());
        assertEquals("k", GameConfig.getAppKey());
        assertEquals("test", SDKContext.sdkTag);
        // No further request is needed: the room state's user id becomes 77 once the preset user
        // is logged in on the service.
        await(() -> SDKFacade.getInstance().getRoomState().getUserId() == 77);
    }

    /**
     * An unknown platform is answered at once, with no await, by Code 10001 and the platform
     * echoed back. Each known platform is answered later with Code 0, a user id of at least
     * HttpStandIn.FIRST_USER_ID, that user's service token, and a nickname and head address
     * starting with the platform's prefix.
     */
    @Test
    public void platformLoginAnswersUnityWithTheUser() throws Exception {
        openGame(new Intent(device.app, MainActivity.class));
        ask("PlatformLogin", "{\"Platform\":\"Fax\"}");
        JsonObject r = got("Response_PlatformLogin");
        assertEquals(10001, r.get("Code").getAsLong());
        assertEquals("Fax", r.get("Platform").getAsString());
        String[][] platforms = {{"WeiXin", "WeChat user ", "https://thirdwx.qlogo.cn/"},
                {"QQ", "QQ用户", "https://q.qlogo.cn/"}, {"XinLangWeiBo", "Weibo user ", "https://tvax1.sinaimg.cn/"}};
        for (String[] p : platforms) {
            // Cleared for each platform so that await waits for this platform's answer instead of
            // returning the previous one.
            UnityPlayer.clearMessages();
            ask("PlatformLogin", "{\"Platform\":\"" + p[0] + "\"}");
            r = await("Response_PlatformLogin");
            assertEquals(p[0], 0, r.get("Code").getAsLong());
            assertEquals(p[0], r.get("Platform").getAsString());
            long id = r.get("UserId").getAsLong();
            assertTrue(p[0], id >= HttpStandIn.FIRST_USER_ID);
            assertEquals(GameService.tokenFor(id), r.get("Token").getAsString());
            assertTrue(r.get("NickName").getAsString().startsWith(p[1]));
            assertTrue(r.get("Head").getAsString().startsWith(p[2]));
        }
    }

    /**
     * Asks Unity's Share request to open the picker, waits until the ShareActivity is running,
     * then returns it.
     */
    private ShareActivity share() throws Exception {
        UnityPlayer.clearMessages();
        ask("Share", "{\"Content\":\"c\",\"Title\":\"t\",\"Url\":\"https://x.example/r\",\"Cover\":\"https://pic.yesky.com/c.png\"}");
        await(() -> device.find(ShareActivity.class) != null);
        return device.find(ShareActivity.class);
    }

    /**
     * Tapping QQ in the picker completes the share, and Unity then gets a Share response with Code
     * 0.
     */
    @Test
    public void shareAnswersUnityWhenTheShareCompletes() throws Exception {
        openGame(new Intent(device.app, MainActivity.class));
        share().findViewById(R.id.qqTxt).performClick();
        assertEquals(0, await("Response_Share").get("Code").getAsLong());
    }

    /**
     * Another client creates a room of four on the service, then the app starts from an invite
     * link to that room with no address and no user stored. The join waits for both Initialize and
     * a login. After Initialize there is no Push_Share yet. After the QQ login, Push_Share reports
     * Code 0 with the room id, a RoomDialog shows, and GameConfig holds the room.
     */
    @Test
    public void inviteLinkThatStartsTheAppJoinsOnceLoggedInAndTellsUnity() throws Exception {
        // A fresh install: no service address and no user yet.
        GameConfig.setServerUrl("");
        GameConfig.setUserId(0);
        GameConfig.setToken("");
        // A second client of the same service that owns the room; it is closed in finally whatever
        // the outcome.
        Peer owner = new Peer(service.url(), 32);
        try {
            RoomParams params = new RoomParams();
            params.count = 4;
            owner.send(MsgFactory.createRoomParams(params));
            // The room id is read from the roomId of the service's create reply to the peer.
            long room = JsonParser.parseString(owner.await("create")).getAsJsonObject().get("roomId").getAsLong();
            openGame(new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.mlinks.cc/y?id=" + room)));
            ask("Initialize", "{\"Uri\":\"" + service.url() + "\",\"GameId\":\"1001\",\"AppKey\":\"k\",\"TestMode\":false}");
            assertNull(got("Push_Share"));
            ask("PlatformLogin", "{\"Platform\":\"QQ\"}");
            JsonObject push = await("Push_Share");
            assertEquals(0, push.get("Code").getAsLong());
            assertEquals(room, push.get("RoomId").getAsLong());
            await(() -> ShadowDialog.getLatestDialog() instanceof RoomDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(room, GameConfig.getRoomId());

            // The running app: a link with no room id says nothing; a room that is not there is refused.
            UnityPlayer.clearMessages();
            // A link with a non-numeric id yields no message. The link for an id 1000 past the
            // room's is refused with Code 10001 and that id. The count of one shows the first link
            // sent nothing.
            device.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.mlinks.cc/y?id=abc")));
            device.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.mlinks.cc/y?id=" + (room + 1000))));
            push = await("Push_Share");
            assertEquals(10001, push.get("Code").getAsLong());
            assertEquals(room + 1000, push.get("RoomId").getAsLong());
            assertEquals(1, UnityPlayer.receivedMessages().size());
        } finally {
            owner.close();
        }
    }
}

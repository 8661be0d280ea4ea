package testsupport;

import com.zenmerix.dzsdk.common.GameConfig;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.SDKFacade;
import com.zenmerix.dzsdk.common.bean.RoomParams;
import com.zenmerix.dzsdk.net.WebSocketManager;
import com.zenmerix.dzsdk.room.RoomDialogLauncher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Device;
import stubs.server.GameService;

import static org.junit.Assert.assertTrue;

/** Tests with the game service stand-in: one service per test class (its stop takes seconds). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected static GameService service;
    protected Device device;
    protected Recorder calls;

    @BeforeClass
    public static void startService() {
        service = GameService.start();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void setUpSdk() {
        device = new Device(null);
        SDKContext.setApp(device.app);
        GameConfig.setServerUrl(service.url());
        SDKFacade.getInstance().getRoomState().reset();
        RoomDialogLauncher.clear();
        calls = Recorder.install();
    }

    @After
    public void disconnect() {
        WebSocketManager.getInstance().disconnect();
    }

    /** The app's user logged in as the third-party login leaves it, then connected and authorised. */
    protected void loginAs(long userId) throws Exception {
        GameConfig.setUserId(userId);
        GameConfig.setToken(GameService.tokenFor(userId));
        int before = calls.count("onLoginResult");
        SDKFacade.reconnect();
        await(() -> calls.count("onLoginResult") > before);
    }

    /** The SDK's user creates a room of count seats; its id once the player list has come. */
    protected long createRoom(int count) throws Exception {
        RoomParams params = new RoomParams();
        params.count = count;
        int before = calls.count("onRoomRefresh");
        SDKFacade.sendRoomParams(params);
        await(() -> calls.count("onRoomRefresh") > before);
        return GameConfig.getRoomId();
    }

    protected void await(Device.Condition condition) throws Exception {
        assertTrue("timed out", device.waitFor(condition, 20000));
    }
}

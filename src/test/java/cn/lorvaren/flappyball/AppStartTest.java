/*
 * Starts the app under Robolectric and follows it from the application class, through the splash
 * ad screen and the launch permission gate, to the Unity game screen. Each test gets a new Device,
 * a cleared MainActivity.Inst and no recorded Unity messages. Denied permissions are checked the
 * same way at both gates: a toast, an app details settings intent for the package, and the screen
 * finishing. Timings are driven by idling the main looper, and started activities are read from
 * the application's shadow.
 */
package cn.lorvaren.flappyball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.dorsano.ad.SplashActivity;
import com.dorsano.ad.StaticFile;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.SplashAdWorker;
import com.miui.zeus.utils.b_2;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.c;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import LorvoVo.Util.UnityInteractor;
import stubs.server.Device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** App start: ad SDK, splash, launch gate and game screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The toast text each gate is expected to show when permissions are denied.
     */
    private static final String DENIED = "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。";
    /**
     * A PlatformLogin request for an unknown platform X, used as a probe: while the game screen
     * takes requests, it gets exactly one answer to Unity.
     */
    private static final String UNKNOWN_LOGIN = "{\"Type\":\"InteractionType_Request_PlatformLogin\",\"Contents\":\"{\\\"Platform\\\":\\\"X\\\"}\"}";
    private Device device;

    @Before
    public void setUp() {
        device = new Device(null);
        // Inst is static, so a screen from an earlier test would otherwise remain in it.
        MainActivity.Inst = null;
        UnityPlayer.clearMessages();
    }

    private Intent next() {
        // Pops the next recorded started-activity intent, or null if nothing was started since the
        // last read.
        return shadowOf(device.app).getNextStartedActivity();
    }

    private void assertSettingsAfterDenial(Activity activity, int perms) {
        // Denies every one of the perms entries and answers with code 1024, the code the splash
        // request uses. Earlier started intents are cleared so that next returns the settings
        // intent.
        int[] denied = new int[perms];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(device.app).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1024, new String[perms], denied);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lorvaren.flappyball.mi", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appStartsTheAdSdkAndItsSwitchesFollowBroadcasts() {
        // Starting the application sets up the ad SDK: it is ready, holds this application, has
        // the test app key, and b_2.w() and b_2.x() both start true.
        assertTrue(device.app instanceof GmaeApplication);
        assertTrue(MimoSdk.isSdkReady());
        assertSame(device.app, b_2.getApplicationContext());
        assertEquals("fake_app_key", c.getAppKey());
        assertTrue(b_2.w() && b_2.x());
        boolean registered = false;
        // The receiver is found by class name among the application's registered receivers.
        for (ShadowApplication.Wrapper w : shadowOf(device.app).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            registered |= r.getClass().getName().equals("com.xiaomi.ad.common.b");
        }
        assertTrue(registered);
        // Per the expected rows, DEBUG actions set b_2.w() and STAGING actions set b_2.x(),
        // starting from both true. For example, DEBUG_OFF gives false then true. The looper is
        // idled so the receiver runs before each check.
        String[] actions = {"DEBUG_OFF", "STAGING_OFF", "DEBUG_ON", "STAGING_ON"};
        boolean[][] expected = {{false, true}, {false, false}, {true, false}, {true, true}};
        for (int i = 0; i < actions.length; i++) {
            device.app.sendBroadcast(new Intent("com.xiaomi.ad.intent." + actions[i]));
            ShadowLooper.idleMainLooper();
            assertEquals(actions[i], expected[i][0], b_2.w());
            assertEquals(actions[i], expected[i][1], b_2.x());
        }
    }

    @Test
    public void splashAsksForMissingPermissionsAndShowsAdOnceGranted() {
        // The package's launch intent opens SplashActivity, which asks for five permissions with
        // code 1024 and shows no ad until they are answered. A result array of zeros means all are
        // granted, since PERMISSION_GRANTED is 0, and the ad view then appears.
        device.follow(device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName()));
        SplashActivity splash = device.find(SplashActivity.class);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(0, container.getChildCount());
        splash.onRequestPermissionsResult(1024, request.requestedPermissions, new int[5]);
        assertNotNull(container.findViewWithTag(SplashAdWorker.AD_VIEW_TAG));

        // A second splash, built without granted permissions, goes to settings when they are
        // denied.
        assertSettingsAfterDenial(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5);
    }

    @Test
    public void grantedSplashOpensLaunchWhenTheAdClosesOrFails() throws Exception {
        device.grantPermissions();
        // With permissions already granted, the splash shows its ad during setup without asking.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertNotNull(container.findViewWithTag(SplashAdWorker.AD_VIEW_TAG));
        // The splash moves on between 2900 and 3000 ms of main looper time. Nothing is started at
        // 2900 ms; after 100 ms more, LaunchActivity starts, the ad container is emptied and the
        // splash finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(next());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LaunchActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, container.getChildCount());
        assertTrue(splash.isFinishing());

        String key = StaticFile.AD_SPLASH_KEY;
        // With an empty ad key the splash opens LaunchActivity during setup, with no idling. The
        // static key is restored in finally so later tests keep the real one.
        StaticFile.AD_SPLASH_KEY = "";
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        } finally {
            StaticFile.AD_SPLASH_KEY = key;
        }
        assertEquals(LaunchActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchGateAsksThenOpensGameOrSettings() throws Exception {
        // The launch gate asks for three permissions and sends the user to settings on denial.
        // Once they are granted, a new gate starts MainActivity and finishes.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(3, shadowOf(launch).getLastRequestedPermission().requestedPermissions.length);
        assertSettingsAfterDenial(launch, 3);

        device.grantPermissions();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void gameScreenShowsUnityAndHandsLifecycleToGameHandler() throws Exception {
        device.grantPermissions();
        device.follow(new Intent(device.app, MainActivity.class));
        MainActivity main = device.find(MainActivity.class);
        // The game screen records itself in Inst and in UnityPlayer.currentActivity, and puts the
        // UnityPlayer view first in its content.
        assertSame(main, MainActivity.Inst);
        assertSame(main, UnityPlayer.currentActivity);
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        UnityInteractor.Recept(UNKNOWN_LOGIN);
        assertEquals(1, UnityPlayer.receivedMessages().size());

        // A LaunchActivity started while the game runs finishes without starting anything.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        assertNull(next());

        // Destroying the game screen's controller, the first on the device stack, stops request
        // handling: the probe adds no answer and currentActivity is cleared.
        ActivityController<? extends Activity> controller = device.stack.get(0);
        controller.pause().stop().destroy();
        UnityInteractor.Recept(UNKNOWN_LOGIN);
        assertEquals(1, UnityPlayer.receivedMessages().size());
        assertNull(UnityPlayer.currentActivity);
    }

    @Test
    public void launchOpensTheGameAgainAfterItClosed() throws Exception {
        // A game screen destroyed before the gate runs no longer counts as open, so LaunchActivity
        // starts MainActivity again.
        device.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}

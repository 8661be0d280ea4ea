// The start command's host: starts the app the way Android does, under Robolectric, with the
// stand-ins of stubs/ (game service, HTTP stand-in), then plays Unity's part from a message file.
// Not a test (the default run skips it); run it by name:
//   mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dmessages=stubs/messages.example.jsonl
// In the message file (one InteractionData JSON line each) "${service}" stands for the game
// service's address. Printed: "activity: ", "toast: ", "from Unity: ", "to Unity: ".
package stubs.server;

import android.app.Application;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.unity3d.player.UnityPlayer;

import LorvoVo.Util.UnityInteractor;
import cn.lorvaren.flappyball.MainActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    // How long Unity's side waits for more answers after its last message came.
    private static final long QUIET_MILLIS = Long.getLong("quietMillis", 6000);
    private static final long START_LIMIT_MILLIS = 60000;
    private static final long MESSAGE_LIMIT_MILLIS = 120000;

    private static GameService service;

    private Device device;
    private int toastsSeen;
    private int messagesSeen;

    // Runs in the sandbox before the Application is created: the proxy and trust settings are in
    // place before the app makes any client.
    @BeforeClass
    public static void startStandIns() {
        service = GameService.start();
        HttpStandIn.start();
        say("game service: " + service.url());
    }

    @AfterClass
    public static void stopStandIns() {
        HttpStandIn.stop();
        if (service != null) {
            service.stop();
        }
    }

    @Test
    public void run() throws Exception {
        device = new Device(System.out).grantPermissions().installPlatformApps();
        Application app = device.app;
        device.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (!device.waitFor(() -> { report(); return MainActivity.Inst != null; }, START_LIMIT_MILLIS)) {
            throw new AssertionError("the game screen (MainActivity) did not come up");
        }
        say("game screen is up");

        String file = System.getProperty("messages", "stubs/messages.example.jsonl");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            line = line.replace("${service}", service.url());
            say("from Unity: " + line);
            UnityInteractor.Recept(line);
            settle();
        }
        say("done");
    }

    // Until no message has gone to Unity for QUIET_MILLIS.
    private void settle() throws Exception {
        long start = System.currentTimeMillis();
        long lastMessage = start;
        while (System.currentTimeMillis() - lastMessage < QUIET_MILLIS
                && System.currentTimeMillis() - start < MESSAGE_LIMIT_MILLIS) {
            int before = messagesSeen;
            device.step();
            report();
            if (messagesSeen > before) {
                lastMessage = System.currentTimeMillis();
            }
        }
    }

    // Toasts shown and messages sent to Unity since the last look.
    private void report() {
        List<Toast> toasts = shadowOf(device.app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text");
            say("toast: " + text);
        }
        toastsSeen = toasts.size();
        List<String> messages = UnityPlayer.receivedMessages();
        for (int i = messagesSeen; i < messages.size(); i++) {
            say("to Unity: " + messages.get(i));
        }
        messagesSeen = messages.size();
    }

    private static void say(String line) {
        System.out.println(line);
        System.out.flush();
    }
}

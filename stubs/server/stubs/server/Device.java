// Stand-in for the phone around the app under Robolectric: the device (the app's permissions
// granted, the QQ, WeChat and Weibo apps installed) and the system's activity manager, which
// Robolectric leaves out: it starts each activity the app asks for, hands a new intent to a running
// single-top or single-task activity, and closes finished activities, resuming the one below.
// Used by the start host (AppHost) and the tests.
package stubs.server;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    public static final String[] PLATFORM_APPS = {"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo"};
    private static final long STEP_MILLIS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream log;

    /** log, when given, gets a line for each activity that starts, takes a new intent or closes. */
    public Device(PrintStream log) {
        this.log = log;
    }

    public Device grantPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(self.requestedPermissions);
        return this;
    }

    public Device installPlatformApps() {
        for (String name : PLATFORM_APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        return this;
    }

    /** Background threads (socket, HTTP) run in real time; the main looper's clock moves with them. */
    public void step() throws InterruptedException {
        Thread.sleep(STEP_MILLIS);
        ShadowLooper.idleMainLooper(STEP_MILLIS, TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            follow(next);
            ShadowLooper.idleMainLooper();
        }
        closeFinished();
    }

    /** Steps until the condition holds; false when it still doesn't after millis. */
    public boolean waitFor(Condition condition, long millis) throws Exception {
        long limit = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > limit) {
                return false;
            }
            step();
        }
        return true;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** The running activity of that type, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (ActivityController<? extends Activity> running : stack) {
            if (running.get().getClass() == type) {
                return type.cast(running.get());
            }
        }
        return null;
    }

    /** Starts the activity an intent names, as the system would, or says where it went instead. */
    public void follow(Intent intent) {
        ActivityInfo info = resolve(intent);
        if (info == null) {
            say("activity outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("activity outside the app: " + intent);
            return;
        }
        for (ActivityController<? extends Activity> running : stack) {
            if (running.get().getClass() == type && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                    && !running.get().isFinishing()) {
                say("activity: " + type.getName() + " (new intent)");
                running.newIntent(intent);
                return;
            }
        }
        if (!stack.isEmpty()) {
            Activity top = stack.get(stack.size() - 1).get();
            if (!top.isFinishing() && top.isResumed()) {
                stack.get(stack.size() - 1).pause();
            }
        }
        say("activity: " + type.getName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private ActivityInfo resolve(Intent intent) {
        ComponentName component = intent.getComponent();
        PackageManager pm = app.getPackageManager();
        try {
            if (component != null) {
                return component.getPackageName().equals(app.getPackageName())
                        ? pm.getActivityInfo(component, 0) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        ResolveInfo found = pm.resolveActivity(intent, 0);
        if (found == null || found.activityInfo == null
                || !app.getPackageName().equals(found.activityInfo.packageName)) {
            return null;
        }
        return found.activityInfo;
    }

    /** Finished activities go through pause, stop and destroy; the one below comes back. */
    private void closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            if (activity.isResumed()) {
                controller.pause();
            }
            controller.stop().destroy();
            stack.remove(i);
            say("closed: " + activity.getClass().getName());
            closed = true;
        }
        if (closed && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isResumed()) {
                top.resume();
            }
        }
    }

    private void say(String line) {
        if (log != null) {
            log.println(line);
        }
    }
}

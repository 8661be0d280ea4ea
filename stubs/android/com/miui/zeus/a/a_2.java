// Stand-in for the Mimo ad SDK's log (com.miui.zeus.a.a_2): debug lines only while debug is on,
// errors always; both through android.util.Log under a common tag prefix.
package com.miui.zeus.a;

import android.util.Log;

public final class a_2 {
    private static volatile String sPrefix = "";
    private static volatile boolean sDebugOn;

    private a_2() {
    }

    // Sets the prefix put before every tag.
    public static void c(String prefix) {
        sPrefix = prefix == null ? "" : prefix;
    }

    public static void setDebugOn(boolean on) {
        sDebugOn = on;
    }

    public static void d(String tag, String msg) {
        if (sDebugOn) {
            Log.d(sPrefix + tag, msg);
        }
    }

    public static void b(String tag, String msg) {
        Log.e(sPrefix + tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        Log.e(sPrefix + tag, msg, t);
    }
}

// Stand-in for the Mimo ad SDK's shared state (com.miui.zeus.utils.b_2): the app context and the
// debug and staging flags.
package com.miui.zeus.utils;

import android.content.Context;

public final class b_2 {
    private static volatile Context sContext;
    private static volatile boolean sDebugOn;
    private static volatile boolean sStagingOn;

    private b_2() {
    }

    // Keeps the application context of the given one.
    public static void setApplicationContext(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setDebugOn(boolean on) {
        sDebugOn = on;
    }

    public static void setStagingOn(boolean on) {
        sStagingOn = on;
    }

    // Debug on.
    public static boolean w() {
        return sDebugOn;
    }

    // Staging on.
    public static boolean x() {
        return sStagingOn;
    }
}

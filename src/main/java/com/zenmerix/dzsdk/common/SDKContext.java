/*
 * Static holder for the Application and two SDK flags; setApp must be called before getApp, which
 * throws NullPointerException with a message until then.
 */
package com.zenmerix.dzsdk.common;

import android.app.Application;

public final class SDKContext {
    private static Application app;

    public static void setApp(Application app) {
        SDKContext.app = app;
    }

    public static Application getApp() {
        if (app == null) {
            throw new NullPointerException("SDKContext.app is not inited!");
        }
        return app;
    }

    public static String sdkTag;
    public static boolean debugEnabled;
}

// Stand-in for the Mimo ad SDK's debug switchboard (com.xiaomi.ad.common.a_2): registers receiver b
// for the debug and staging broadcast actions and is told when staging is switched.
package com.xiaomi.ad.common;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class a_2 {
    private static a_2 sInstance;

    private final Context mContext;
    private boolean mRegistered;

    private a_2(Context context) {
        mContext = context;
    }

    // The instance for this app context (a new one when the app context changes).
    public static synchronized a_2 H(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new a_2(app);
        }
        return sInstance;
    }

    // Listens for the debug and staging actions, once.
    public synchronized void aj() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.ad.intent.DEBUG_ON");
        filter.addAction("com.xiaomi.ad.intent.DEBUG_OFF");
        filter.addAction("com.xiaomi.ad.intent.STAGING_ON");
        filter.addAction("com.xiaomi.ad.intent.STAGING_OFF");
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(new b(this), filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(new b(this), filter);
        }
        mRegistered = true;
    }

    // Staging was switched on or off.
    public void c(boolean stagingOn) {
        com.miui.zeus.a.a_2.d("Debugger", "staging " + (stagingOn ? "on" : "off"));
    }
}

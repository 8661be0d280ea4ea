// Stand-in for the Mimo ad SDK's entry point (com.miui.zeus.mimo.sdk.MimoSdk): start-up goes through
// the SDK's own com.xiaomi.ad.common.c and d, which load the plugin in the background.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.utils.b_2;
import com.xiaomi.ad.common.c;
import com.xiaomi.ad.common.d;

public final class MimoSdk {
    private MimoSdk() {
    }

    public static void init(Context context, String appId, String appKey, String appToken) {
        b_2.setApplicationContext(context);
        c.a(false, appId, appKey, appToken);
        d.am().an();
    }

    public static void setDebugOn() {
        c.setDebugOn(true);
    }

    public static void setStageOn() {
        c.setStagingOn(true);
    }

    public static boolean isSdkReady() {
        return d.am().ap();
    }
}

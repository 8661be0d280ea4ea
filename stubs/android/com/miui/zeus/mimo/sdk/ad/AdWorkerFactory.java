// Stand-in for the Mimo ad SDK's worker factory (com.miui.zeus.mimo.sdk.ad.AdWorkerFactory).
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {
    private AdWorkerFactory() {
    }

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener,
            AdType type) {
        // Every type other than AD_SPLASH throws here; the Mimo SDK's factory also builds workers
        // for its other ad types.
        if (type != AdType.AD_SPLASH) {
            throw new IllegalArgumentException("unsupported ad type: " + type);
        }
        return new SplashAdWorker(context, container, listener);
    }
}

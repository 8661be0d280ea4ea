// Stand-in for the Mimo ad SDK's thread check (com.miui.zeus.utils.b.a_2): L() is called before
// blocking work and warns when that happens on the main thread.
package com.miui.zeus.utils.b;

import android.os.Looper;
import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void L() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("mimo-sdk-Thread", "blocking call on the main thread");
        }
    }
}

package com.zenmerix.dzsdk.base.util;

import android.os.Handler;
import android.os.Looper;

public class UIRunner {

    /**
     * Runs at once when already on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUI(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}

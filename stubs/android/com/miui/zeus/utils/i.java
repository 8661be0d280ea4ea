// Stand-in for the Mimo ad SDK's executors (com.miui.zeus.utils.i): `an` runs background work.
package com.miui.zeus.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class i {
    public static final Executor an = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mimo-sdk");
            t.setDaemon(true);
            return t;
        }
    });

    private i() {
    }
}

package com.zenmerix.dzsdk.base.util;

import android.widget.Toast;

import com.zenmerix.dzsdk.common.SDKContext;

public class ToastUtils {

    /**
     * Shows a short toast with the app's context, on the main thread.
     */
    public static void showToast(final String message) {
        UIRunner.runOnUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SDKContext.getApp(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

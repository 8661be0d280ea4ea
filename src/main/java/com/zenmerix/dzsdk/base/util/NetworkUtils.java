/*
 * Reports connectivity through the system ConnectivityManager, reached via the application that
 * SDKContext holds, so SDKContext.setApp must have run first.
 */
package com.zenmerix.dzsdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenmerix.dzsdk.common.SDKContext;

public class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SDKContext.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null and the answer is false.
        return info != null && info.isConnected();
    }
}

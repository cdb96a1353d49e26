/*
 * Reports whether the device has a connected active network, as read from the system
 * ConnectivityManager.
 */
package com.dranetec.core_android_sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HTNetworkUtils {
    /**
     * True when the active network is connected.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected instead of throwing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

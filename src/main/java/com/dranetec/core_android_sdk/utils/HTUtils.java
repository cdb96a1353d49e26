/*
 * Finds whether a given service class of the calling app is among the services the ActivityManager
 * reports as running.
 */
package com.dranetec.core_android_sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class HTUtils {
    /**
     * True when the given service of this app is running.
     */
    public static boolean isDraneTecServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching the package as well keeps a same-named service of another app from
            // counting.
            if (serviceClass.getName().equals(service.service.getClassName())
                    && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}

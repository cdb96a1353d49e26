/*
 * Static entry point for the host app; initialize must run first, because startTracking and
 * stopTracking use sCoreSDKState and sContext without a null check.
 */
package com.dranetec.core_android_sdk;

import android.content.Context;

import com.dranetec.core_android_sdk.config.ConfigManager;
import com.dranetec.core_android_sdk.persistence.DataStore;

/**
 * The host app's entry point: initialize once with the device id, then start or stop tracking.
 */
public class DraneTecCore {

    private static Context sContext;
    private static CoreSDKState sCoreSDKState;

    public static void initialize(Context context, String deviceId) {
        // The application context is kept so that the static field outlives any Activity passed
        // in.
        sContext = context.getApplicationContext();
        sCoreSDKState = new CoreSDKState(new DataStore(sContext));
        sCoreSDKState.setDeviceId(deviceId);
        sCoreSDKState.setIsInitialized(true);
    }

    public static void startTracking() {
        // The flag is stored before the service is started, so the service sees tracking as on
        // from its first callback.
        sCoreSDKState.setIsTracking(true);
        CoreSDKProvider.startDranetecService(sContext, ConfigManager.getConfigFromPersistenceStore(sContext), null);
    }

    public static void stopTracking() {
        sCoreSDKState.setIsTracking(false);
        CoreSDKProvider.stopDranetecService(sContext);
    }

    /**
     * False before initialize.
     */
    public static boolean isTracking() {
        return sCoreSDKState != null && sCoreSDKState.isTracking();
    }
}

/*
 * Restarts the SDK's background service from a broadcast. It acts only when the service is not
 * already running and the persisted state says tracking was on. It then initializes logging and
 * starts the service with the stored config, passing the broadcast's action along.
 */
package com.dranetec.core_android_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.config.ConfigManager;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.persistence.DataStore;

public class BaseBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = BaseBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipping a running service avoids a second start when several broadcasts arrive.
        if (!CoreSDKProvider.isDraneTecServiceRunning(context)) {
            CoreSDKState coreSDKState = new CoreSDKState(new DataStore(context));
            if (coreSDKState.isTracking()) {
                HTLogger.initialize(context);
                HTLogger.d(TAG, "Starting dranetec core sdk service on boot event");
                CoreSDKProvider.startDranetecService(
                        context,
                        ConfigManager.getConfigFromPersistenceStore(context),
                        intent.getAction()
                );
            }
        }
    }

}

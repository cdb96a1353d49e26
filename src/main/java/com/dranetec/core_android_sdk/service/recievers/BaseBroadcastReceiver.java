/*
 * On any broadcast it receives, starts the SDK service if tracking is on and the service is not
 * already running. It uses the config last saved to the persistence store and passes the intent's
 * action to the start call.
 */
package com.dranetec.core_android_sdk.service.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.CoreSDKProvider;
import com.dranetec.core_android_sdk.DraneTecCore;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.config.ConfigManager;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.DraneTecSDKService;
import com.dranetec.core_android_sdk.utils.HTUtils;

public class BaseBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = BaseBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start service only if service is not already running and tracking is on
        if (!HTUtils.isDraneTecServiceRunning(context, DraneTecSDKService.class) && DraneTecCore.isTracking()) {
            // The logger is set up before its first use on this path.
            HTLogger.initialize(context);
            HTLogger.i(TAG, "Starting dranetec core sdk service on boot event");
            Config config = ConfigManager.getConfigFromPersistenceStore(context);
            CoreSDKProvider.startDranetecService(context, config, intent.getAction());
        }
    }
}

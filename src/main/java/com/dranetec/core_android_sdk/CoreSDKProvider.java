/*
 * Wraps Context.startService and stopService for DraneTecSDKService, and asks HTUtils whether that
 * service is running.
 */
package com.dranetec.core_android_sdk;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.service.DraneTecSDKService;
import com.dranetec.core_android_sdk.utils.HTUtils;

/**
 * Starts and stops the SDK service.
 */
public class CoreSDKProvider {

    /**
     * The action is the broadcast that led to the start, or null.
     */
    public static void startDranetecService(Context context, Config config, String action) {
        // The extra keys are the service's own constants, and onStartCommand reads them back; when
        // the service is already running, Android calls only onStartCommand, so a new Config
        // reaches the parts there.
        Intent intent = new Intent(context, DraneTecSDKService.class);
        intent.putExtra(DraneTecSDKService.EXTRA_CONFIG, config);
        intent.putExtra(DraneTecSDKService.EXTRA_ACTION, action);
        context.startService(intent);
    }

    public static void stopDranetecService(Context context) {
        context.stopService(new Intent(context, DraneTecSDKService.class));
    }

    public static boolean isDraneTecServiceRunning(Context context) {
        return HTUtils.isDraneTecServiceRunning(context, DraneTecSDKService.class);
    }
}

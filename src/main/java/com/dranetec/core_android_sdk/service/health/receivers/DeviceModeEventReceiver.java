/*
 * Forwards device idle and power save mode changes to the service event bus as device mode events,
 * and silently ignores broadcasts with any other action.
 */
package com.dranetec.core_android_sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.BaseBroadcastReceiver;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.DeviceModeEvent;

public class DeviceModeEventReceiver extends BaseBroadcastReceiver {

    private static final String TAG = DeviceModeEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String intentAction = intent.getAction();
        // Calling equals on the string literals rather than on the action means a null action
        // simply fails the check instead of throwing.
        if ("android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(intentAction) ||
                "android.os.action.POWER_SAVE_MODE_CHANGED".equals(intentAction)) {

            HTLogger.i(TAG, "Received L0 Device mode event : " + intentAction);
            DeviceModeEvent deviceModeEvent = new DeviceModeEvent(intentAction);
            ServiceEventBus.postEvent(deviceModeEvent);
        }
    }
}

/*
 * Turns battery and charger broadcasts into battery events on the service event bus. Actions are
 * checked against the keys of the battery event's action map, and a broadcast whose action isn't a
 * key is logged and dropped.
 */
package com.dranetec.core_android_sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.BaseBroadcastReceiver;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.BatteryEvent;

public class BatteryEventReceiver extends BaseBroadcastReceiver {
    private static final String TAG = BatteryEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HTLogger.d(TAG, "Received battery state broadcast " + intent.getAction());

        // The base receiver runs before filtering, so it also sees broadcasts that are ignored
        // below.
        super.onReceive(context, intent);
        String intentAction = intent.getAction();
        if (!BatteryEvent.BATTERY_ACTIONS.keySet().contains(intentAction)) {
            HTLogger.d(TAG, "Ignoring action " + intentAction);
            return;
        }

        HTLogger.i(TAG, "Received L0 Battery event : " + intentAction);
        // The broadcast's action string becomes the event's type.
        BatteryEvent batteryEvent = new BatteryEvent(intentAction);
        ServiceEventBus.postEvent(batteryEvent);
    }
}

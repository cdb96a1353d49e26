/*
 * Turns every broadcast it receives into a BootEvent holding only the intent's action. It logs
 * that action and posts the event on the service event bus, where subscribers do the actual
 * handling.
 */
package com.dranetec.core_android_sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.BaseBroadcastReceiver;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.BootEvent;

/**
 * Forwards shutdown broadcasts to the service event bus as a BootEvent of their action.
 */
public class BootEventReceiver extends BaseBroadcastReceiver {
    private static final String TAG = BootEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver's handling runs before the action is read.
        super.onReceive(context, intent);
        String intentAction = intent.getAction();
        HTLogger.i(TAG, "Received L0 Boot event : " + intentAction);
        ServiceEventBus.postEvent(new BootEvent(intentAction));
    }
}

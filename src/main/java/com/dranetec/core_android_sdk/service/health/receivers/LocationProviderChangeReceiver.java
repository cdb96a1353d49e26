/*
 * Relays each broadcast it receives as a LocationProviderChangeEvent that carries just the
 * intent's action, after logging it. The receiver reads no provider state itself, so any such
 * state has to be read by subscribers on the service event bus.
 */
package com.dranetec.core_android_sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.BaseBroadcastReceiver;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.LocationProviderChangeEvent;

/**
 * Forwards location provider changes to the service event bus.
 */
public class LocationProviderChangeReceiver extends BaseBroadcastReceiver {
    private static final String TAG = LocationProviderChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Base receiver handling comes first, as in the other health receivers.
        super.onReceive(context, intent);
        String intentAction = intent.getAction();
        HTLogger.i(TAG, "Received L0 Location provider event : " + intentAction);
        ServiceEventBus.postEvent(new LocationProviderChangeEvent(intentAction));
    }
}

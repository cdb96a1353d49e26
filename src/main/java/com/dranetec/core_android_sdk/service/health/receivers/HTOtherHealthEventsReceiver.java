package com.dranetec.core_android_sdk.service.health.receivers;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.BaseBroadcastReceiver;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.GenericHealthEvent;

/**
 * Forwards time, date, time zone, airplane mode and package replaced broadcasts to the service
 * event bus as a GenericHealthEvent of their action.
 */
public class HTOtherHealthEventsReceiver extends BaseBroadcastReceiver {
    private static final String TAG = HTOtherHealthEventsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String intentAction = intent.getAction();
        HTLogger.i(TAG, "Received L0 Generic health event : " + intentAction);
        ServiceEventBus.postEvent(new GenericHealthEvent(intentAction));
    }
}

/*
 * Posts a reachability event for every broadcast it receives, using the broadcast's action as the
 * event type.
 */
package com.dranetec.core_android_sdk.service.health.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.ReachabilityEvent;

public class ReachabilityEventReceiver extends BroadcastReceiver {

    private static final String TAG = ReachabilityEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // This receiver applies no action filter of its own, so the intent filter it is registered
        // with alone decides which broadcasts arrive.
        String intentAction = intent.getAction();
        HTLogger.d(TAG, "Received L0 reachability change event : " + intentAction);

        ReachabilityEvent reachabilityEvent = new ReachabilityEvent(intentAction);
        ServiceEventBus.postEvent(reachabilityEvent);
    }
}

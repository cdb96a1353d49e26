/*
 * Forwards each broadcast it receives to the service event bus as a ReachabilityEvent, logging the
 * intent action first.
 */
package com.dranetec.core_android_sdk.service.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;

public class ReachabilityEventReceiver extends BroadcastReceiver {
    private static final String TAG = ReachabilityEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();
        HTLogger.i(TAG, "Received reachability change event : " + intentAction);
        // The action string is passed through unchanged, so the event type is whatever action the
        // broadcast carried.
        ReachabilityEvent reachabilityEvent = new ReachabilityEvent(intentAction);
        ServiceEventBus.postEvent(reachabilityEvent);
    }
}

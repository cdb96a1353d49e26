package com.dranetec.core_android_sdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * {@link NotificationDismissedReceiver} receives the event when notification gets dismissed.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    /**
     * Receiving the broadcast is enough; dismissal changes no state and starts no follow-up work.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is done on dismissal.
    }

}

/*
 * Receives the heartbeat alarm broadcast and turns it into a HeartBeatEvent on the service bus.
 * HeartbeatService handles that event by pinging the server and scheduling the next one-shot
 * alarm.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.BaseBroadcastReceiver;

public class HeartbeatAlarmReceiver extends BaseBroadcastReceiver {

    private final static String TAG = HeartbeatAlarmReceiver.class.getSimpleName();

    /**
     * Receivers created by the system need a public no-argument constructor.
     */
    public HeartbeatAlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        HTLogger.i(TAG, "Heartbeat alarm received");
        // The message is only a label; HeartbeatService's handler reacts to the event type and
        // ignores it.
        ServiceEventBus.postEvent(new HeartBeatEvent("HEARTBEAT_ON_ALARM"));
    }
}

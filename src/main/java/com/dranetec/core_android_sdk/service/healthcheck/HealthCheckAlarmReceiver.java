/*
 * Receives the scheduled health check alarm and posts a sticky health check event, which the
 * health check service handles by arming the next alarm. Posting it sticky keeps the event for
 * subscribers that register later.
 */
package com.dranetec.core_android_sdk.service.healthcheck;

import android.content.Context;
import android.content.Intent;

import com.dranetec.core_android_sdk.BaseBroadcastReceiver;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;

public class HealthCheckAlarmReceiver extends BaseBroadcastReceiver {

    private static final String TAG = HealthCheckAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

        HTLogger.i(TAG, "HealthCheck alarm received");

        HealthCheckEvent alarmEvent = new HealthCheckEvent("HEALTHCHECK_ON_ALARM");
        ServiceEventBus.postSticky(alarmEvent);

    }
}

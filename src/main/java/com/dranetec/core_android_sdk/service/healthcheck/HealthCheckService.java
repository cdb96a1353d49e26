/*
 * Keeps a periodic health check going by chaining one-shot alarms. startService arms the first
 * alarm, and each firing leads the alarm receiver to post an event that makes onHealthCheckEvent
 * arm the next one. The chain runs until stopService cancels the pending alarm and detaches from
 * the bus. Registration happens in the constructor, so an instance listens before startService is
 * called.
 */
package com.dranetec.core_android_sdk.service.healthcheck;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dranetec.core_android_sdk.config.HTConfig;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

public class HealthCheckService {

    private static final String TAG = HealthCheckService.class.getSimpleName();

    /**
     * Together with the receiver intent, this fixed request code identifies the one PendingIntent
     * used both to set and to cancel the alarm.
     */
    private static final int REQUEST_CODE = 42;

    private final Context context;
    private final HTConfig config;

    public HealthCheckService(Context context, HTConfig config) {
        this.context = context;
        this.config = config;
        ServiceEventBus.registerObserver(this);
    }

    /**
     * Because the subscription is sticky, an event posted before this observer registered can
     * still be delivered to it.
     */
    @Subscribe(sticky = true)
    public void onHealthCheckEvent(HealthCheckEvent healthCheckEvent) {

        HTLogger.i(TAG, "received healthCheck event from alarm");
        startOneTimeHealthCheckAlarm();

    }

    public void startService() {
        HTLogger.i(TAG, "started healthCheck service");
        startOneTimeHealthCheckAlarm();
    }

    public void stopService() {
        HTLogger.i(TAG, "stopping healthCheck service");
        removeHealthCheckAlarm();
        ServiceEventBus.unregisterObserver(this);
    }


    private void startOneTimeHealthCheckAlarm() {
        // pingInterval is treated as seconds and converted to milliseconds, so 300 becomes 300000;
        // the product is cast to long.
        Long delay = (long) (config.healthCheckServiceConfig.pingInterval * 1000);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            return;
        }
        // Setting an alarm with the same PendingIntent replaces any alarm already set with it, so
        // this path needs no explicit removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo ac =
                    new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + delay, null);
            alarm.setAlarmClock(ac, getHealthCheckPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        } else  {
            removeHealthCheckAlarm();
            HTLogger.i(TAG, "starting one time healthCheck alarm");
            Calendar calendar = Calendar.getInstance();
            long triggerInMillis = calendar.getTimeInMillis() + delay;

            // setExact is used from KitKat on, where plain set may be deferred and batched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, triggerInMillis, getHealthCheckPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, triggerInMillis, getHealthCheckPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
            }

        }
    }

    private void removeHealthCheckAlarm() {
        HTLogger.i(TAG, "removing one time healthCheck alarm");
        try {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) {
                // FLAG_NO_CREATE only looks up an existing PendingIntent and never creates one.
                // Any exception thrown here is logged rather than propagated.
                alarm.cancel(getHealthCheckPendingIntent(context, PendingIntent.FLAG_NO_CREATE));
            }
        } catch (Exception e) {
            HTLogger.e(TAG, "Exception occurred while removeHealthCheckAlarm: " + e.getMessage());
        }
    }

    private static PendingIntent getHealthCheckPendingIntent(Context context, int flag) {
        final Intent intent = new Intent(context, HealthCheckAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flag);
    }


}

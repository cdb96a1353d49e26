/*
 * Keeps the device's connection state current by periodically sending a HEAD request carrying the
 * device id to a heartbeat endpoint. A one-shot AlarmManager alarm fires HeartbeatAlarmReceiver,
 * which posts a HeartBeatEvent; the subscriber here pings and schedules the next alarm, so the
 * chain lasts only while each firing reschedules. Ping results go to onHeartbeatConnect or
 * onHeartbeatDisconnect, which update the connected flags in CoreSDKState and post bus events only
 * on transitions. Failed pings start a retry loop capped by retryCount; startService begins the
 * cycle, and stopService cancels the alarm, the retries and the bus registration.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.networking.NetworkManager;
import com.dranetec.core_android_sdk.networking.http.HTHeadRequest;
import com.dranetec.core_android_sdk.networking.http.HTNetworkResponse;
import com.dranetec.core_android_sdk.service.collection.CollectionPipeline;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.health.InternetConnectivityChange;
import com.dranetec.core_android_sdk.utils.ExponentialBackoff;
import com.dranetec.core_android_sdk.utils.HTNetworkUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class HeartbeatService {

    private static final String TAG = HeartbeatService.class.getSimpleName();

    /**
     * Scheduling, replacing and cancelling all build the PendingIntent from this code and the same
     * receiver intent, so they refer to one alarm.
     */
    private static final int REQUEST_CODE = 42;

    public Context context;
    /**
     * Read each time an alarm or retry is scheduled, so a value set by updateConfig applies from
     * the next schedule on.
     */
    public Config config;
    public CoreSDKState coreSDKState;

    /**
     * At most one backoff is held; a new retry run stops and replaces the previous one.
     */
    private ExponentialBackoff exponentialBackoff;
    /**
     * Guards against overlapping pings; set just before a request is sent and cleared in both the
     * success and the error listener.
     */
    private Boolean isHeartbeatRequestInProgress;
    private NetworkManager networkManager;
    private CollectionPipeline collectionPipeline;

    public HeartbeatService(Context context, Config config,CoreSDKState coreSDKState, NetworkManager networkManager, CollectionPipeline collectionPipeline) {
        this.context = context;
        this.config = config;
        this.coreSDKState = coreSDKState;
        this.networkManager = networkManager;
        this.collectionPipeline = collectionPipeline;


        isHeartbeatRequestInProgress = false;

        // Registration happens here, so bus events reach this instance even before startService;
        // stopService undoes it.
        ServiceEventBus.registerObserver(this);
    }

    /**
     * Each alarm firing pings and then books the next alarm, which is what keeps the periodic
     * heartbeat going.
     */
    @Subscribe
    public void onHeartbeatEvent(HeartBeatEvent heartBeatEvent) {
        HTLogger.i(TAG,"received heartbeat event from alarm");
        pingServer(true);
        startOneTimeHeartbeatAlarm();
    }

    /**
     * A lost connection only updates the connected flags and posts events; it starts no retries,
     * while a regained one pings with retries allowed.
     */
    @Subscribe
    public void onConnectivityChangeEvent(InternetConnectivityChange connectivityChange) {
        if (connectivityChange.isInternetConnected){
            // ping server
            pingServer(true);
        } else {
            // call disconnect
            onHeartbeatDisconnect();
        }
    }


    // Heartbeat logic here
    private void startOneTimeHeartbeatAlarm() {

        // get pingInterval in milliseconds
        Long delay = (long) (config.heartbeatServiceConfig.pingInterval * 1000);

        // The delay is pingInterval seconds in milliseconds, e.g. 30 becomes 30000; with no
        // AlarmManager nothing is scheduled and the chain stops.
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null){
            return;
        }

        //(re)schedule the receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting an alarm with a PendingIntent equal to an existing one replaces the old
            // alarm, so no explicit removal is needed here.
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + delay, null);
            alarm.setAlarmClock(ac, getHeartbeatPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // Older releases cancel the existing alarm first before booking the new one.
            removeHeartbeatAlarm();
            HTLogger.i(TAG,"starting one time heartbeat alarm");
            Calendar calendar = Calendar.getInstance();
            long triggerInMillis = calendar.getTimeInMillis() + delay;
            // From KitKat on, set() may be delivered inexactly, so setExact keeps the ping
            // interval.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm.setExact(AlarmManager.RTC_WAKEUP,
                        triggerInMillis, getHeartbeatPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP,
                        triggerInMillis, getHeartbeatPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    private void removeHeartbeatAlarm() {
        HTLogger.i(TAG,"removing one time heartbeat alarm");
        // Any exception while cancelling is logged and swallowed, so stopping never fails because
        // of the alarm.
        try {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm == null){
                return;
            }

            //remove the scheduled receiver
            alarm.cancel(getHeartbeatPendingIntent(context, PendingIntent.FLAG_NO_CREATE));
        } catch (Exception e) {
            HTLogger.e(TAG,"Exception occurred while removeHeartbeatAlarm: " + e.getMessage());
        }
    }

    /**
     * The alarm is booked before the first ping, so the cycle continues even if that ping fails.
     */
    public void startService() {
        // Lets ping server and start alarm
        HTLogger.i(TAG,"started heartbeat service");
        startOneTimeHeartbeatAlarm();
        pingServer(true);
    }

    /**
     * Without internet the ping is skipped but the failure path still runs, so the disconnect
     * check and retries happen as for a failed request.
     */
    private void pingServer(final Boolean shouldQuickRetry) {
        if (!HTNetworkUtils.isInternetConnected(context)){
            HTLogger.i(TAG, "Not making a request to server as no internet connection");
            onHeartbeatDisconnect();
            sendHeartbeatWithExponentialDelay(shouldQuickRetry);
            return;
        }
        // A second call while a request is pending is dropped rather than queued.
        if (isHeartbeatRequestInProgress){
            HTLogger.i(TAG,"heartbeat request is already in progress so not sending another request");
            return;
        }
        sendHeartBeat(shouldQuickRetry);
    }

    private void sendHeartBeat(final Boolean shouldQuickRetry) {
        HTLogger.i(TAG,"pinging server");
        // Computed before the new request is sent, so the header reports the gap since the last
        // successful ping in seconds.
        final Long timeSinceLastPing = getTimeSinceLastPing();
        String deviceId = coreSDKState.getDeviceId();

        String heartbeatUrl = "https://api.dranetec.com/heartbeat/v1/ping/" + deviceId;

        isHeartbeatRequestInProgress = true;

        HTLogger.i(TAG, heartbeatUrl);

        HTHeadRequest<String> heartbeatRequest =
                new HTHeadRequest<String>(
                        TAG,
                        this.context,
                        heartbeatUrl,
                        String.class,
                        new HTNetworkResponse.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                HTLogger.i(TAG,"success in heartbeat ");
                                isHeartbeatRequestInProgress = false;
                                // A success ends a running retry backoff.
                                stopExponentialBackoff();
                                // Only successes update this time, so it measures how long the
                                // device has gone without a good ping.
                                Long lastHeartBeatTimeEpoch = new Date().getTime();
                                coreSDKState.putLastHeartbeatTimeEpoch(lastHeartBeatTimeEpoch);
                                onHeartbeatConnect();
                            }
                        },
                        new HTNetworkResponse.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                isHeartbeatRequestInProgress = false;

                                HTLogger.i(TAG,"error in heartbeat response" + error.getMessage());
                                HTLogger.i(TAG,"sending heartbeat again as retry is true");
                                onHeartbeatDisconnect();
                                // Retries send pings with shouldQuickRetry false, so a failing
                                // retry ping does not start a nested backoff.
                                sendHeartbeatWithExponentialDelay(shouldQuickRetry);
                            }
                        }
                );
        heartbeatRequest.additionalHeaders.put("Time_Since_Last_Ping", timeSinceLastPing.toString());

        networkManager.execute(heartbeatRequest);

    }

    /**
     * Integer division drops the remainder, e.g. 90500 ms since the last success gives 90 s.
     */
    private Long getTimeSinceLastPing() {
        Long currentTime = new Date().getTime();
        Long timeSinceLastPingInMSec = (currentTime - coreSDKState.getLastHeartbeatTimeEpoch());
        Long timeSinceLastPingInSec = timeSinceLastPingInMSec / 1000;
        return timeSinceLastPingInSec;
    }

    /**
     * Prior flag values are read before being overwritten so events are posted only on a change
     * from connected to disconnected.
     */
    private void onHeartbeatDisconnect() {
        Boolean isDeviceConnected = coreSDKState.isDeviceConnected();
        Integer disconnectInterval = config.heartbeatServiceConfig.disconnectInterval;

        // The device counts as disconnected only after a long outage, e.g. disconnectInterval 60
        // with the last success 90 s ago clears it, while 30 s ago leaves it set and only the
        // heartbeat flag drops.
        if (getTimeSinceLastPing() > disconnectInterval) {
            coreSDKState.setIsDeviceConnected(false);
            if (isDeviceConnected){
                ServiceEventBus.postEvent(new DeviceDisconnectedEvent("DEVICE_DISCONNECTED"));
            }
        }

        Boolean isHeartbeatConnected = coreSDKState.isHeartbeatConnected();
        coreSDKState.setIsHeartbeatConnected(false);
        if (isHeartbeatConnected){
            ServiceEventBus.postEvent(new HeartbeatDisconnectEvent("HEARTBEAT_DISCONNECTED"));
        }

    }

    /**
     * Mirror of onHeartbeatDisconnect: both flags are set and events fire only when a flag was
     * previously false.
     */
    private void onHeartbeatConnect() {
        Boolean isDeviceConnected = coreSDKState.isDeviceConnected();
        coreSDKState.setIsDeviceConnected(true);
        if (!isDeviceConnected){
            // The collection pipeline is told directly, in addition to the bus event posted next.
            collectionPipeline.onDeviceConnectedEvent(new DeviceConnectEvent("DEVICE_CONNECTED"));
            ServiceEventBus.postEvent(new DeviceConnectEvent("DEVICE_CONNECTED"));
        }

        Boolean isHeartbeatConnected = coreSDKState.isHeartbeatConnected();
        coreSDKState.setIsHeartbeatConnected(true);
        if (!isHeartbeatConnected){
            ServiceEventBus.postEvent(new HeartbeatConnectEvent("HEARTBEAT_CONNECTED"));
        }

    }

    /**
     * Does nothing when shouldQuickRetry is false, which is how retry pings avoid scheduling
     * further retries.
     */
    private void sendHeartbeatWithExponentialDelay(Boolean shouldQuickRetry) {
        // Send heartbeat with exponential delay
        if (shouldQuickRetry) {
            HTLogger.i(TAG,"sending heartbeat with exponential delay");
            // Initial and maximum delay both come from retryInterval seconds, e.g. 5 gives 5000 ms
            // for each.
            Long initialDelay = (long)(config.heartbeatServiceConfig.retryInterval * 1000);
            Long maximumDelay = (long)(config.heartbeatServiceConfig.retryInterval * 1000);
            final Integer retryCount = config.heartbeatServiceConfig.retryCount;
            // Only one backoff runs, so stopService and a success can stop it.
            stopExponentialBackoff();
            // The backoff is tied to the Looper of the thread calling this method.
            exponentialBackoff = new ExponentialBackoff(initialDelay, maximumDelay, 1, Looper.myLooper(),
                    new Runnable() {
                        @Override
                        public void run() {
                            HTLogger.i(TAG,"pinging server from ExponentialBackoff block");
                            // notifyFailed runs after each retry ping, so this stops after
                            // retryCount attempts, or earlier when a ping succeeds.
                            if (exponentialBackoff.getRetryCounter() == retryCount.intValue()) {
                                // Stopping here ends the retries once the counter reaches
                                // retryCount.
                                exponentialBackoff.stop();
                            } else {
                                // Ping server again
                                pingServer(false);
                                // Record the failed attempt
                                exponentialBackoff.notifyFailed();
                            }
                        }
                    });
            exponentialBackoff.start();
        }
    }

    /**
     * Safe to call before any backoff has been created, since it checks for null.
     */
    private void stopExponentialBackoff() {
        if (exponentialBackoff != null) {
            exponentialBackoff.stop();
        }
    }

    /**
     * Removes the alarm, ends retries and leaves the bus; a later startService alone does not
     * re-register for events.
     */
    public void stopService() {
        HTLogger.i(TAG,"stopping heartbeat service");
        removeHeartbeatAlarm();
        stopExponentialBackoff();
        ServiceEventBus.unregisterObserver(this);
    }

    /**
     * Callers choose the flag: FLAG_UPDATE_CURRENT when scheduling, FLAG_NO_CREATE when cancelling
     * so no new PendingIntent is made just to cancel it.
     */
    private static PendingIntent getHeartbeatPendingIntent(Context context, int flag) {
        Intent intent = new Intent(context, HeartbeatAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flag);
    }

    /**
     * Only the reference is swapped; an alarm or backoff already running keeps the delay it was
     * given.
     */
    public void updateConfig(Config config) {
        this.config = config;
    }

}

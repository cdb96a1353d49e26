/*
 * Turns device and system broadcasts, delivered as bus messages, into health events and stores
 * them through the collection pipeline. startService takes a baseline of location and connectivity
 * state and then registers the @Subscribe handlers; stopService unregisters them. Most handlers
 * map an action string to one HealthType constant, build the event with EventUtils.getHealthEvent
 * and send it as a one-element list. Location and connectivity handlers act only on a change from
 * the remembered state, kept in CoreSDKState for location and in a local field for connectivity,
 * and connectivity changes are re-posted on the bus rather than stored.
 */
package com.dranetec.core_android_sdk.service.health;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.service.HTService;
import com.dranetec.core_android_sdk.service.collection.CollectionPipeline;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.recievers.BatteryEvent;
import com.dranetec.core_android_sdk.service.recievers.BootEvent;
import com.dranetec.core_android_sdk.service.recievers.DeviceModeEvent;
import com.dranetec.core_android_sdk.service.recievers.GenericHealthEvent;
import com.dranetec.core_android_sdk.service.recievers.LocationProviderChangeEvent;
import com.dranetec.core_android_sdk.service.recievers.ReachabilityEvent;
import com.dranetec.core_android_sdk.service.utils.EventUtils;
import com.dranetec.core_android_sdk.utils.HTLocationUtils;
import com.dranetec.core_android_sdk.utils.HTNetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HealthServiceImpl implements HTService {

    private CollectionPipeline collectionPipeline;
    public CoreSDKState coreSDKState;
    public Config config;
    public Context context;
    /**
     * Set true only after registration in startService and false in stopService; returned as-is by
     * isServiceRunning().
     */
    private Boolean isServiceRunning;
    /**
     * Last connectivity state seen; starts true and is re-read in startService, so only a
     * transition away from it posts a message.
     */
    private Boolean isInternetConnected;

    String TAG = HealthServiceImpl.class.getSimpleName();

    public HealthServiceImpl(Context context, Config config, CollectionPipeline collectionPipeline, CoreSDKState coreSDKState) {
        this.config = config;
        this.context = context;
        this.coreSDKState = coreSDKState;
        this.collectionPipeline = collectionPipeline;
        isServiceRunning = false;
        isInternetConnected = true;
    }

    @Override
    public void updateConfig(Config config) {

        this.config = config;
    }

    @Override
    public void startService() {
        HTLogger.i(TAG, "started health service");
        // Run before registering, so a location setting change made while stopped is stored once
        // at start and the remembered flag matches the system before broadcasts arrive.
        checkForLocationProvider();
        // Baseline for onConnectivityChangeEvent, taken before registering so the first
        // reachability message is compared with the real state rather than the constructor's
        // default.
        isInternetConnected = HTNetworkUtils.isInternetConnected(context);
        ServiceEventBus.registerObserver(this);
        isServiceRunning = true;

    }

    @Override
    public void stopService() {
        HTLogger.i(TAG, "stopping health service");
        isServiceRunning = false;
        ServiceEventBus.unregisterObserver(this);
    }

    @Override
    public Boolean isServiceRunning() {
        return isServiceRunning;
    }

    @Override
    public Boolean isAuthorized() {
        return true;
    }

    @Override
    public Boolean canStartService() {
        // Both flags must hold; a state that is initialized but not tracking gives false.
        return coreSDKState.isTracking() && coreSDKState.isInitialized();
    }

    @Subscribe
    public void onBootEvent(BootEvent msg) {
        HTLogger.i(TAG, "Received bootEvent event in health service : " + msg.eventType);
        // Shutdown, quick power-off and reboot actions give SWITCHED_OFF; boot completed and quick
        // power-on give SWITCHED_ON; any other action string is logged and dropped.
        if (msg.eventType.equals("android.intent.action.QUICKBOOT_POWEROFF")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.SWITCHED_OFF, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        } else if (msg.eventType.equals("android.intent.action.ACTION_SHUTDOWN")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.SWITCHED_OFF, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        } else if (msg.eventType.equals("android.intent.action.BOOT_COMPLETED")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.SWITCHED_ON, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        } else if (msg.eventType.equals("android.intent.action.QUICKBOOT_POWERON")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.SWITCHED_ON, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        } else if (msg.eventType.equals("android.intent.action.REBOOT")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.SWITCHED_OFF, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        }
    }

    @Subscribe
    public void onBatteryEvent(BatteryEvent msg) {
        HTLogger.i(TAG, "Received battery event in health service : " + msg.eventType);
        // Only the low and okay actions are handled; BATTERY_OKAY maps to BATTERY_NORMAL.
        if (msg.eventType.equals("android.intent.action.BATTERY_LOW")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.BATTERY_LOW, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        } else if (msg.eventType.equals("android.intent.action.BATTERY_OKAY")) {
            Event healthEvent = EventUtils.getHealthEvent(HealthType.BATTERY_NORMAL, coreSDKState.getDeviceId());
            List<Event> eventList = new ArrayList<>();
            eventList.add(healthEvent);
            collectionPipeline.sendEvents(eventList);
        }
    }

    @Subscribe
    public void onLocationProviderChangeEvent(LocationProviderChangeEvent msg) {
        HTLogger.i(TAG, "Received location provider event in health service");
        // The message carries nothing used here; the current system setting is read fresh.
        checkForLocationProvider();
    }

    /**
     * Compares the system location setting with the flag in CoreSDKState and stores an event only
     * on a mismatch, then updates the flag so repeated broadcasts do not duplicate it. Example:
     * flag true and location now off sends LOCATION_DISABLED and sets the flag false; a second
     * identical broadcast sends nothing.
     */
    public void checkForLocationProvider() {
        if (HTLocationUtils.isLocationEnabled(context)) {
            if (!coreSDKState.isLocationEnabled()) {
                Event healthEvent = EventUtils.getHealthEvent(HealthType.LOCATION_ENABLED, coreSDKState.getDeviceId());
                List<Event> eventList = new ArrayList<>();
                eventList.add(healthEvent);
                collectionPipeline.sendEvents(eventList);
                coreSDKState.setIsLocationEnabled(true);
            }
        } else {
            if (coreSDKState.isLocationEnabled()) {
                Event healthEvent = EventUtils.getHealthEvent(HealthType.LOCATION_DISABLED, coreSDKState.getDeviceId());
                List<Event> eventList = new ArrayList<>();
                eventList.add(healthEvent);
                collectionPipeline.sendEvents(eventList);
                coreSDKState.setIsLocationEnabled(false);
            }
        }
    }

    @Subscribe
    public void onDeviceModeChangeEvent(DeviceModeEvent msg) {
        HTLogger.i(TAG, "Received device mode event in health service: " + msg.eventType);
        // Idle and power-save states are read from PowerManager when the message is handled, not
        // taken from the message, so each event reflects the state at that moment.
        if (msg.eventType.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) {
            // isDeviceIdleMode exists from API 23 and isPowerSaveMode from API 21; on older
            // releases these broadcasts are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager.isDeviceIdleMode()) {
                    Event healthEvent = EventUtils.getHealthEvent(
                            HealthType.DEVICE_IDLE_STARTED,
                            coreSDKState.getDeviceId());
                    addEventToCollectionPipeline(healthEvent);
                } else {
                    Event healthEvent = EventUtils.getHealthEvent(
                            HealthType.DEVICE_IDLE_STOPPED,
                            coreSDKState.getDeviceId());
                    addEventToCollectionPipeline(healthEvent);
                }
            }
        } else if (msg.eventType.equals("android.os.action.POWER_SAVE_MODE_CHANGED")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager.isPowerSaveMode()) {
                    Event healthEvent = EventUtils.getHealthEvent(
                            HealthType.POWER_SAVER_STARTED,
                            coreSDKState.getDeviceId());
                    addEventToCollectionPipeline(healthEvent);
                } else {
                    Event healthEvent = EventUtils.getHealthEvent(
                            HealthType.POWER_SAVER_STOPPED,
                            coreSDKState.getDeviceId());
                    addEventToCollectionPipeline(healthEvent);
                }
            }
        }
    }

    @Subscribe
    public void onConnectivityChangeEvent(final ReachabilityEvent msg) {
        HTLogger.i(TAG, "Received connectivity change event in health service");
        // Nothing is written to the pipeline here; the new state is posted as
        // InternetConnectivityChange only when it differs from isInternetConnected. Example:
        // stored true and now offline posts false and stores false; a repeated offline broadcast
        // posts nothing.
        if (HTNetworkUtils.isInternetConnected(context)) {
            if (!isInternetConnected) {
                isInternetConnected = true;
                InternetConnectivityChange internetConnectivityChange = new InternetConnectivityChange("INTERNET_CONNECTIVITY_CHANGE");
                internetConnectivityChange.isInternetConnected = true;
                ServiceEventBus.postEvent(internetConnectivityChange);
            }
        } else {
            if (isInternetConnected) {
                isInternetConnected = false;
                InternetConnectivityChange internetConnectivityChange = new InternetConnectivityChange("INTERNET_CONNECTIVITY_CHANGE");
                internetConnectivityChange.isInternetConnected = false;
                ServiceEventBus.postEvent(internetConnectivityChange);
            }
        }
    }

    @Subscribe
    public void onOtherHealthChangeEvent(GenericHealthEvent msg) {
        HTLogger.i(TAG, "Received other health change event in health service :" + msg.eventType);
        // Only the airplane-mode action is handled; the current setting, not the message, picks ON
        // or OFF, and each such broadcast stores one event even if the state has not changed.
        if (msg.eventType.equals("android.intent.action.AIRPLANE_MODE")) {
            if (isDeviceInAirplaneMode()) {
                HTLogger.i(TAG, "Device is in airplane mode");
                Event healthEvent = EventUtils.getHealthEvent(
                        HealthType.AIRPLANE_MODE_ON,
                        coreSDKState.getDeviceId());
                addEventToCollectionPipeline(healthEvent);
            } else {
                HTLogger.i(TAG, "Device is off airplane mode");
                Event healthEvent = EventUtils.getHealthEvent(
                        HealthType.AIRPLANE_MODE_OFF,
                        coreSDKState.getDeviceId());
                addEventToCollectionPipeline(healthEvent);
            }
        }
    }

    @Subscribe
    public void onLocationPermissionEvent(LocationPermissionEvent locationPermissionEvent) {
        // The permission flag in CoreSDKState is updated before the event is built; eventType
        // values other than the two constants are ignored.
        if (locationPermissionEvent.eventType.equals(LocationPermissionEvent.LOCATION_PERMISSION_DENIED)) {
            HTLogger.i(TAG, "Received location permission denied event");
            coreSDKState.setIsLocationPermissionGiven(false);
            Event healthEvent = EventUtils.getHealthEvent(
                    HealthType.LOCATION_PERMISSION_DISABLED,
                    coreSDKState.getDeviceId());
            addEventToCollectionPipeline(healthEvent);
        } else if (locationPermissionEvent.eventType.equals(LocationPermissionEvent.LOCATION_PERMISSION_GRANTED)) {
            HTLogger.i(TAG, "Received location permission granted event");
            coreSDKState.setIsLocationPermissionGiven(true);
            Event healthEvent = EventUtils.getHealthEvent(
                    HealthType.LOCATION_PERMISSION_ENABLED,
                    coreSDKState.getDeviceId());
            addEventToCollectionPipeline(healthEvent);
        }
    }

    public Boolean isDeviceInAirplaneMode() {
        // The airplane setting lives in Settings.System before API 17 and in Settings.Global from
        // then on; a missing value defaults to 0, read as off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Same one-element wrapping as the inline code in the boot and battery handlers, giving one
     * pipeline write per health event.
     */
    public void addEventToCollectionPipeline(Event event) {
        List<Event> eventList = new ArrayList<>();
        eventList.add(event);
        collectionPipeline.sendEvents(eventList);
    }
}

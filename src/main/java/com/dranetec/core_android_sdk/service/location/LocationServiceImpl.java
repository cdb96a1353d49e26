/*
 * Turns fused location fixes into "location.change" events and hands them to the collection
 * pipeline. startService checks permission and the device setting, builds a LocationCallback,
 * requests high-accuracy updates sized by the config's duration and distance filters, and then
 * registers on the service event bus. stopService removes the updates and leaves the bus. Bus
 * events feed back in: permission events set availability or restart polling, activity events
 * re-run the permission check, and a device-connect event fetches the last known location, which
 * arrives through onSuccess. The availability flag is shared between the callback and the bus
 * handlers.
 */
package com.dranetec.core_android_sdk.service.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.models.HTLocation;
import com.dranetec.core_android_sdk.service.HTService;
import com.dranetec.core_android_sdk.service.activity.ActivityEvent;
import com.dranetec.core_android_sdk.service.collection.CollectionPipeline;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.health.LocationPermissionEvent;
import com.dranetec.core_android_sdk.service.heartbeat.DeviceConnectEvent;
import com.dranetec.core_android_sdk.utils.HTDateTimeUtils;
import com.dranetec.core_android_sdk.utils.HTLocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

public class LocationServiceImpl implements HTService, OnSuccessListener<Location> {
    private static final String TAG = LocationServiceImpl.class.getSimpleName();

    public Context context;
    public Config config;
    public CoreSDKState coreSDKState;
    private CollectionPipeline collectionPipeline;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    /**
     * Set false in the constructor, true only at the end of startService, and false again at the
     * start of stopService; onNetworkRestored reads it to decide whether to fetch.
     */
    private Boolean isServiceRunning;
    /**
     * Null until startService sets it from isAuthorized(); afterwards it holds the last
     * availability reported by the callback or by a permission event.
     */
    private Boolean isLocationAvailable;

    public LocationServiceImpl(Context context, Config config, CollectionPipeline collectionPipeline, CoreSDKState coreSDKState) {
        this.context = context;
        this.config = config;
        this.coreSDKState = coreSDKState;
        this.collectionPipeline = collectionPipeline;
        this.fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(context);
        isServiceRunning = false;
    }

    @Override
    public void startService() {
        HTLogger.i(TAG, "starting location service");
        // The result only seeds isLocationAvailable; polling is requested either way, and
        // startLocationPolling catches any failure caused by missing permission.
        if (isAuthorized()) {
            isLocationAvailable = true;
            HTLogger.i(TAG, "location permissions are available");
        } else {
            isLocationAvailable = false;
            HTLogger.e(TAG, "location permissions are not available");
        }
        // Register callback based on location fix received from the GoogleAPI Location Client
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // All fixes in one result are converted and sent as a single batch, in the order
                // the result lists them.
                List<Event> events = new ArrayList<>();
                for (Location location : locationResult.getLocations()) {
                    Event event = getEventFromLocation(location);
                    events.add(event);
                }
                collectionPipeline.sendEvents(events);
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (locationAvailability.isLocationAvailable()) {
                    HTLogger.i(TAG, "Location available");
                    // Re-checks permission only on the change from unavailable to available, so
                    // repeated available reports post nothing.
                    if (!isLocationAvailable) {
                        checkForLocationPermission();
                    }
                    isLocationAvailable = true;
                } else {
                    isLocationAvailable = false;
                    HTLogger.i(TAG, "Location not available");
                    // Every unavailable report triggers a check; checkForLocationPermission itself
                    // skips posting when the SDK state already matches.
                    checkForLocationPermission();
                }
            }
        };

        // Updates are requested before the service joins the bus, and isServiceRunning turns true
        // last.
        startLocationPolling();
        ServiceEventBus.registerObserver(this);
        HTLogger.i(TAG, "started location service");
        isServiceRunning = true;
    }

    @Override
    public void stopService() {
        // Remove pending location updates
        HTLogger.i(TAG, "stopping location service");
        // Cleared first so that onNetworkRestored stops fetching last locations even before the
        // updates are removed.
        isServiceRunning = false;
        // locationCallback is null if startService never ran, and then there is nothing to remove.
        if (locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
        ServiceEventBus.unregisterObserver(this);
    }

    @Override
    public Boolean isServiceRunning() {
        return isServiceRunning;
    }

    @Override
    public Boolean isAuthorized() {
        // Permission is checked before the device-level setting, so when both fail the missing
        // permission is the reason logged.
        if (!HTLocationUtils.isLocationPermissionAvailable(context)) {
            HTLogger.e(TAG, "Location Permission unavailable");
            return false;
        } else if (!HTLocationUtils.isLocationEnabled(context)) {
            HTLogger.e(TAG, "Location is unavailable at device level");
            return false;
        }
        return true;
    }

    @Override
    public Boolean canStartService() {
        // Both tracking and initialization must hold.
        return coreSDKState.isTracking() && coreSDKState.isInitialized();
    }

    @Override
    public void updateConfig(Config config) {
        // Only stored; an active request keeps its old intervals until startLocationPolling runs
        // again, for example after a permission-granted event.
        this.config = config;
    }

    @SuppressLint("MissingPermission")
    private void startLocationPolling() {

        try {
            HTLogger.i(TAG, "starting location polling");
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Intervals are provided in seconds but setInterval() works only in millis.
            // so multiplied by 1000
            mLocationRequest.setInterval(config.locationConfig.durationFilter * 1000L);
            // The fastest interval is about a third of the normal one: a durationFilter of 30 s
            // gives a 30000 ms interval and a 9990 ms fastest interval.
            mLocationRequest.setFastestInterval(config.locationConfig.durationFilter * 333L);
            // longValue() drops any fraction, so a distance filter of 12.7 m requests 12 m.
            mLocationRequest.setSmallestDisplacement(config.locationConfig.distanceFilter.longValue());
            // Using the one shared callback lets stopService remove these updates with a single
            // call, and a repeat request with the same callback replaces the earlier one.
            fusedLocationProviderClient
                    .requestLocationUpdates(mLocationRequest, locationCallback, null);
            HTLogger.i(TAG, "FusedLocation Updates Initiated!");
        } catch (Exception ex) {
            HTLogger
                    .e(TAG,
                            "Exception occurred while startLocationPolling: " + ex.getMessage());
        }
    }

    @Subscribe
    public void onLocationPermissionEvent(LocationPermissionEvent permissionEvent) {
        // Event types other than denied and granted are ignored.
        if (permissionEvent.eventType.equals(LocationPermissionEvent.LOCATION_PERMISSION_DENIED)) {
            HTLogger.i(TAG, "Received location permission denied event");
            isLocationAvailable = false;
        } else if (permissionEvent.eventType
                .equals(LocationPermissionEvent.LOCATION_PERMISSION_GRANTED)) {
            HTLogger.i(TAG, "Received location permission granted event");
            isLocationAvailable = true;
            // Granting permission restarts polling, so updates resume without restarting the
            // service.
            startLocationPolling();
        }
    }

    @Subscribe
    public void onActivityEvent(ActivityEvent activityEvent) {
        HTLogger.i(TAG, "received activity event of type :" + activityEvent.activityType);
        // Every activity type triggers the same permission re-check.
        checkForLocationPermission();
    }

    private Event getEventFromLocation(Location location) {
        Event event = new Event();
        event.setEventType("location.change");

        String deviceID = this.coreSDKState.getDeviceId();
        event.setDeviceID(deviceID);

        HTLocation htLocation =
                new HTLocation(location.getLatitude(), location.getLongitude());
        htLocation.accuracy = location.getAccuracy();
        htLocation.bearing = location.getBearing();
        htLocation.speed = location.getSpeed();
        htLocation.altitude = location.getAltitude();

        // time in nanoseconds
        long locationFix = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        long locationFixMiliSeconds = locationFix / 1000000L;

        Date locationRecordedAt = new Date();
        // Back-dates the wall clock by the fix age: a fix 2.5 s old gives 2,500,000,000 ns, which
        // is 2500 ms, so recordedAt is now minus 2500 ms.
        locationRecordedAt.setTime(System.currentTimeMillis() - locationFixMiliSeconds);
        event.setRecordedAt(HTDateTimeUtils.getFormattedTime(locationRecordedAt));
        event.setData(htLocation);

        // A fresh random ID on each call, so the same Location sent twice gets two different event
        // IDs.
        final String eventID = UUID.randomUUID().toString();
        event.setEventID(eventID);
        return event;
    }

    /**
     * Checks for location permission and sends appropriate event to the service bus.
     * Avoids posting duplicate events (for eg: permission denied event is posted only if location
     * permission is currently given)
     */
    private void checkForLocationPermission() {
        HTLogger.i(TAG, "checking for location permissions");
        if (HTLocationUtils.isLocationPermissionAvailable(context)) {
            // The SDK state's isLocationPermissionGiven is what the current permission is compared
            // against; events are posted to the same bus this service observes, so a GRANTED post
            // can reach onLocationPermissionEvent and restart polling.
            if (!coreSDKState.isLocationPermissionGiven()) {
                LocationPermissionEvent locationPermissionEvent =
                        new LocationPermissionEvent(LocationPermissionEvent.LOCATION_PERMISSION_GRANTED);
                ServiceEventBus.postEvent(locationPermissionEvent);
            }
        }else{
            if (coreSDKState.isLocationPermissionGiven()) {
                LocationPermissionEvent locationPermissionEvent =
                        new LocationPermissionEvent(LocationPermissionEvent.LOCATION_PERMISSION_DENIED);
                ServiceEventBus.postEvent(locationPermissionEvent);
            }
        }
    }

    @Subscribe
    public void onNetworkRestored(DeviceConnectEvent deviceConnectEvent) {
        // Fetches only while the service is running; the null check guards the client.
        if (isServiceRunning && fusedLocationProviderClient != null) {
            try {
                // getLastLocation can throw SecurityException without permission, which is logged
                // and skipped.
                Task<Location> lastLocationTask = fusedLocationProviderClient.getLastLocation();
                // The result is delivered to onSuccess below.
                lastLocationTask.addOnSuccessListener(this);
            } catch (SecurityException se) {
                HTLogger.e(TAG, "Got security exception while trying to fetch last location " + se.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(Location location) {
        // The last location can be null when none is known, and then nothing is sent.
        if (null != location) {
            // Sent as a one-element batch through the same conversion used for live fixes.
            collectionPipeline.sendEvents(Collections.singletonList(getEventFromLocation(location)));
        }
    }
}

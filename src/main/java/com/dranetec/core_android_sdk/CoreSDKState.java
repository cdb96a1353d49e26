/*
 * Typed getters and setters over one DataStore, with a fixed string key per value and no field
 * cache, so every read goes to the store. Unset values read as null for strings, false for
 * booleans except the device-connected flag, which reads true, and 0 for the last heartbeat time.
 * Boolean and long values come back boxed from a primitive default, so they are never null.
 * Metadata and name have getters only, so here they return whatever was stored under their keys.
 */
package com.dranetec.core_android_sdk;

import com.dranetec.core_android_sdk.persistence.DataStore;

/**
 * The SDK's state. Each value is kept in the DataStore, so a new instance on the same context
 * reads what another wrote.
 */
public class CoreSDKState {

    /**
     * These strings are the stored key names; renaming one leaves values written under the old
     * name unread.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String IS_TRACKING = "is_tracking";
    private static final String IS_INITIALIZED = "is_initialized";
    private static final String IS_HEARTBEAT_CONNECTED = "is_heartbeat_connected";
    private static final String IS_DEVICE_CONNECTED = "is_device_connected";
    private static final String LAST_HEARTBEAT_TIME_EPOCH = "last_heartbeat_time_epoch";
    private static final String IS_LOCATION_ENABLED = "is_location_enabled";
    private static final String IS_LOCATION_PERMISSION_GIVEN = "is_location_permission_given";
    private static final String META_DATA = "meta_data";
    private static final String NAME = "name";

    /**
     * Shared with any other CoreSDKState built on a DataStore for the same context, as
     * DraneTecCore and the service each do.
     */
    private final DataStore dataStore;

    public CoreSDKState(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public String getDeviceId() {
        // Null until DraneTecCore.initialize stores the id.
        return dataStore.getString(DEVICE_ID, null);
    }

    public void setDeviceId(String deviceId) {
        dataStore.putString(DEVICE_ID, deviceId);
    }

    public String getAuthToken() {
        // Null until GetAuthTokenStep stores a fetched token, which makes that step go to the
        // network.
        return dataStore.getString(AUTH_TOKEN, null);
    }

    public void setAuthToken(String authToken) {
        dataStore.putString(AUTH_TOKEN, authToken);
    }

    public Boolean isTracking() {
        return dataStore.getBoolean(IS_TRACKING, false);
    }

    public void setIsTracking(boolean isTracking) {
        dataStore.putBoolean(IS_TRACKING, isTracking);
    }

    public Boolean isInitialized() {
        return dataStore.getBoolean(IS_INITIALIZED, false);
    }

    public void setIsInitialized(boolean isInitialized) {
        dataStore.putBoolean(IS_INITIALIZED, isInitialized);
    }

    public Boolean isHeartbeatConnected() {
        return dataStore.getBoolean(IS_HEARTBEAT_CONNECTED, false);
    }

    public void setIsHeartbeatConnected(boolean isHeartbeatConnected) {
        dataStore.putBoolean(IS_HEARTBEAT_CONNECTED, isHeartbeatConnected);
    }

    /**
     * True until a ping says otherwise: a DeviceConnectEvent is for a ping that follows a
     * disconnected state.
     */
    public Boolean isDeviceConnected() {
        return dataStore.getBoolean(IS_DEVICE_CONNECTED, true);
    }

    public void setIsDeviceConnected(boolean isDeviceConnected) {
        dataStore.putBoolean(IS_DEVICE_CONNECTED, isDeviceConnected);
    }

    public Long getLastHeartbeatTimeEpoch() {
        // 0 when no heartbeat has been recorded, so a time since the last heartbeat computed from
        // it equals the current epoch time.
        return dataStore.getLong(LAST_HEARTBEAT_TIME_EPOCH, 0);
    }

    public void putLastHeartbeatTimeEpoch(long lastHeartbeatTimeEpoch) {
        dataStore.putLong(LAST_HEARTBEAT_TIME_EPOCH, lastHeartbeatTimeEpoch);
    }

    public Boolean isLocationEnabled() {
        return dataStore.getBoolean(IS_LOCATION_ENABLED, false);
    }

    public void setIsLocationEnabled(boolean isLocationEnabled) {
        dataStore.putBoolean(IS_LOCATION_ENABLED, isLocationEnabled);
    }

    public Boolean isLocationPermissionGiven() {
        return dataStore.getBoolean(IS_LOCATION_PERMISSION_GIVEN, false);
    }

    public void setIsLocationPermissionGiven(boolean isLocationPermissionGiven) {
        dataStore.putBoolean(IS_LOCATION_PERMISSION_GIVEN, isLocationPermissionGiven);
    }

    public String getMetaData() {
        // No setter exists in this class; this reads whatever was stored under the meta_data key,
        // or null.
        return dataStore.getString(META_DATA, null);
    }

    public String getName() {
        return dataStore.getString(NAME, null);
    }
}

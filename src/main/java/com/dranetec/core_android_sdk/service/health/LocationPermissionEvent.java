/*
 * Bus message reporting a location permission result; the health service compares its eventType by
 * equals with one of the two constants below.
 */
package com.dranetec.core_android_sdk.service.health;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class LocationPermissionEvent extends BaseMessageEvent {

    public static String LOCATION_PERMISSION_DENIED = "LOCATION_PERMISSION_DENIED";
    public static String LOCATION_PERMISSION_GRANTED = "LOCATION_PERMISSION_GRANTED";

    public LocationPermissionEvent(String eventType) {
        super(eventType);
    }
}

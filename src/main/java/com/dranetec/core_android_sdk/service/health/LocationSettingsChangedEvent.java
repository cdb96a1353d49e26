/*
 * Bus message for location settings changes whose type is chosen by the caller, with two constants
 * naming the permission granted and denied outcomes.
 */
package com.dranetec.core_android_sdk.service.health;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class LocationSettingsChangedEvent extends BaseMessageEvent {
    public static final String LOCATION_PERMISSION_GRANTED = "LOCATION_PERMISSION_GRANTED";
    public static final String LOCATION_PERMISSION_DENIED = "LOCATION_PERMISSION_DENIED";

    public LocationSettingsChangedEvent(String eventType) {
        super(eventType);
    }

}

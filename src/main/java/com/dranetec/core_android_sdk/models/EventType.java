/*
 * Defines five event type string constants and wraps one chosen type string in an instance; the
 * constructor accepts any string, not only those constants, and the source-retained EventValues
 * annotation has no members.
 */
package com.dranetec.core_android_sdk.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventType {

    public static final String LOCATION_EVENT = "location.change";
    public static final String ACTIVITY_EVENT = "activity.change";
    public static final String HEALTH_EVENT = "health.change";
    public static final String DEVICE_RECONNECTED_EVENT = "device.reconnected";
    public static final String CHECKIN_EVENT = "checkin";

    private String type;

    public EventType(String service) {
        this.type = service;
    }

    public String getType() {
        return type;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventValues {}
}

/*
 * Bus message for tracking being paused or resumed, with its eventType set to one of the two
 * constants below.
 */
package com.dranetec.core_android_sdk.service.health;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class TrackingEvent extends BaseMessageEvent {

    public static String TRACKING_PAUSED_EVENT = "TRACKING_PAUSED_EVENT";
    public static String TRACKING_RESUMED_EVENT = "TRACKING_RESUMED_EVENT";

    public TrackingEvent(String eventType) {
        super(eventType);
    }
}

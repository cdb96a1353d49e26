package com.dranetec.core_android_sdk.service.activity;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

/**
 * Bus message for a change of the user's activity; activityType names the new activity.
 */
public class ActivityEvent extends BaseMessageEvent {

    public String activityType;

    public ActivityEvent(String eventType) {
        super(eventType);
    }
}

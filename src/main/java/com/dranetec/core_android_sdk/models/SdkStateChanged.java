/*
 * Event-bus message announcing an SDK state change, tagged with a type string such as
 * ACTIVITY_CHANGED.
 */
package com.dranetec.core_android_sdk.models;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class SdkStateChanged extends BaseMessageEvent {
    public static final String ACTIVITY_CHANGED = "activity_changed";

    public SdkStateChanged(String type) {
        super(type);
    }
}

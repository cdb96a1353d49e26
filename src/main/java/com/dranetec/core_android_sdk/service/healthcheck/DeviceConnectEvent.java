/*
 * Bus message for device connection events, typed by the caller.
 */
package com.dranetec.core_android_sdk.service.healthcheck;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class DeviceConnectEvent extends BaseMessageEvent {
    public DeviceConnectEvent(String eventType) {
        super(eventType);
    }
}

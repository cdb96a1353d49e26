package com.dranetec.core_android_sdk.service.recievers;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

/**
 * Service-bus message whose eventType names the battery change.
 */
public class BatteryEvent extends BaseMessageEvent {
    public BatteryEvent(String eventType) {
        super(eventType);
    }
}

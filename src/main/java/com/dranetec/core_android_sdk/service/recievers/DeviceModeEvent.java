package com.dranetec.core_android_sdk.service.recievers;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

/**
 * Message event for device mode changes.
 */
public class DeviceModeEvent extends BaseMessageEvent {
    /**
     * eventType identifies the mode change and is stored by BaseMessageEvent.
     */
    public DeviceModeEvent(String eventType) {
        super(eventType);
    }
}

/*
 * A bus message for boot events that carries only the type string given at construction.
 */
package com.dranetec.core_android_sdk.service.recievers;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class BootEvent extends BaseMessageEvent {
    public BootEvent(String eventType) {
        super(eventType);
    }
}

/*
 * A bus message for general health events that holds only the event type string.
 */
package com.dranetec.core_android_sdk.service.recievers;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class GenericHealthEvent extends BaseMessageEvent {
    public GenericHealthEvent(String eventType) {
        super(eventType);
    }
}

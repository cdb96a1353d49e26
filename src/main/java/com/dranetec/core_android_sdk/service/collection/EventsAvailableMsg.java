/*
 * Bus message the collection pipeline posts after events are written to storage.
 */
package com.dranetec.core_android_sdk.service.collection;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class EventsAvailableMsg extends BaseMessageEvent {

    public EventsAvailableMsg(String eventType) {
        super(eventType);
    }
}

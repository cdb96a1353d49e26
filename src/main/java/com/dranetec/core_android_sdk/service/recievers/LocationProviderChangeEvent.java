/*
 * A bus message for location provider changes that holds only the event type it was built with.
 */
package com.dranetec.core_android_sdk.service.recievers;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class LocationProviderChangeEvent extends BaseMessageEvent {
    public LocationProviderChangeEvent(String eventType) {
        super(eventType);
    }
}

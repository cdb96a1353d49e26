/*
 * A bus message for reachability changes that holds only the event type string.
 */
package com.dranetec.core_android_sdk.service.recievers;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class ReachabilityEvent extends BaseMessageEvent {
    public ReachabilityEvent(String eventType) {
        super(eventType);
    }
}

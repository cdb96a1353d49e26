/*
 * Base for bus messages; subscribers branch on the eventType fixed at construction.
 */
package com.dranetec.core_android_sdk.service.eventbus;

public class BaseMessageEvent {

    public final String eventType;
    public String message;

    public BaseMessageEvent(String eventType) {
        this.eventType = eventType;
    }
}

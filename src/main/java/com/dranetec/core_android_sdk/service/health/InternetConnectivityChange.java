/*
 * Bus message the health service posts when connectivity flips; isInternetConnected holds the new
 * state.
 */
package com.dranetec.core_android_sdk.service.health;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class InternetConnectivityChange extends BaseMessageEvent {

    public InternetConnectivityChange(String eventType) {
        super(eventType);
    }

    public Boolean isInternetConnected;

}

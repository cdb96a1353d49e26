/*
 * Bus event posted when the device goes from connected to disconnected after the disconnect
 * interval.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class DeviceDisconnectedEvent extends BaseMessageEvent {

    public DeviceDisconnectedEvent(String message){
        super(message);
    }

}

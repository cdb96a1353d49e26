/*
 * Bus event posted by HeartbeatService when the device changes from disconnected to connected.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class DeviceConnectEvent extends BaseMessageEvent {

    public DeviceConnectEvent(String message){
        super(message);
    }

}

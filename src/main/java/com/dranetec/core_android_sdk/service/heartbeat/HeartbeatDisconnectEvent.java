/*
 * Bus event posted when a ping fails or connectivity drops while the heartbeat was marked
 * connected.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class HeartbeatDisconnectEvent extends BaseMessageEvent {

    public HeartbeatDisconnectEvent(String message){
        super(message);
    }

}

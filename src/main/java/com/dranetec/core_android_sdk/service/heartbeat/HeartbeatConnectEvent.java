/*
 * Bus event posted when a ping succeeds while the heartbeat was marked disconnected.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class HeartbeatConnectEvent extends BaseMessageEvent {

    public HeartbeatConnectEvent(String message){
        super(message);
    }

}

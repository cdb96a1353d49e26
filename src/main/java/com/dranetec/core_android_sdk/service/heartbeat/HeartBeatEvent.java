/*
 * Bus event the alarm receiver posts to make HeartbeatService ping and reschedule.
 */
package com.dranetec.core_android_sdk.service.heartbeat;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class HeartBeatEvent extends BaseMessageEvent {

    public HeartBeatEvent(String message){
        super(message);
    }

}

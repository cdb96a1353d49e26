/*
 * Bus message that drives the health check service's alarm rescheduling.
 */
package com.dranetec.core_android_sdk.service.healthcheck;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class HealthCheckEvent extends BaseMessageEvent {
    public HealthCheckEvent(String eventType) {
        super(eventType);
    }
}

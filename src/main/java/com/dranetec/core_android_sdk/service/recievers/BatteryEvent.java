/*
 * A bus message for battery and power changes. The static map is filled once at class load and
 * pairs four Android intent actions with short hints, and the constructor only passes the event
 * type to the base message.
 */
package com.dranetec.core_android_sdk.service.recievers;

import android.content.Intent;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

import java.util.HashMap;
import java.util.Map;

public class BatteryEvent extends BaseMessageEvent {
    /**
     * The battery actions that reach the bus, each mapped to a short hint.
     */
    public static final Map<String, String> BATTERY_ACTIONS = new HashMap<>(4);

    static {
        BATTERY_ACTIONS.put(Intent.ACTION_POWER_CONNECTED, "power.connected");
        BATTERY_ACTIONS.put(Intent.ACTION_POWER_DISCONNECTED, "power.disconnected");
        BATTERY_ACTIONS.put(Intent.ACTION_BATTERY_LOW, "battery.low");
        BATTERY_ACTIONS.put(Intent.ACTION_BATTERY_OKAY, "battery.okay");
    }

    public BatteryEvent(String eventType) {
        super(eventType);
    }
}

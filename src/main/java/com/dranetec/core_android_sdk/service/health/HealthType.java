/*
 * String constants naming the health event types that the health service passes to
 * EventUtils.getHealthEvent; most come in pairs of a state and its opposite. An instance only
 * wraps one type string, which toString returns. The HealthValues annotation has source retention,
 * so it is dropped at compile time and has no effect at run time.
 */
package com.dranetec.core_android_sdk.service.health;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HealthType {

    /**
     * Package-private; the action string is stored as given and returned unchanged by toString.
     */
    HealthType(String action) {
        type = action;
    }

    @HealthValues
    public static final String BATTERY_LOW = "battery.low";
    public static final String BATTERY_NORMAL = "battery.back_to_normal";

    public static final String AIRPLANE_MODE_ON = "airplane_mode.on";
    public static final String AIRPLANE_MODE_OFF = "airplane_mode.off";

    public static final String LOCATION_DISABLED = "location.disabled";
    public static final String LOCATION_ENABLED = "location.enabled";
    public static final String LOCATION_PERMISSION_DISABLED = "location.permission_denied";
    public static final String LOCATION_PERMISSION_ENABLED = "location.permission_granted";

    public static final String SWITCHED_OFF = "device.switched_off";
    public static final String SWITCHED_ON = "device.switched_on";

    public static final String SDK_KILLED = "sdk.killed";
    public static final String SDK_RESTARTED = "sdk.restarted";

    public static final String TRACKING_PAUSED = "tracking.paused";
    public static final String TRACKING_RESUMED = "tracking.resumed";

    public static final String DEVICE_IDLE_STARTED = "device.idle_mode_started";
    public static final String DEVICE_IDLE_STOPPED = "device.idle_mode_stopped";

    public static final String POWER_SAVER_STARTED = "device.power_saver_started";
    public static final String POWER_SAVER_STOPPED = "device.power_saver_stopped";

    private String type;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HealthValues
    {
    }

    public String toString() {
        return this.type;
    }
}

/*
 * Activity settings section with no fields of its own; defaultConfig returns a new instance.
 */
package com.dranetec.core_android_sdk.config;

public class ActivityConfig extends BaseConfig {
    public static ActivityConfig defaultConfig() {
        return new ActivityConfig();
    }
}

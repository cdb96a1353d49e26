/*
 * Location filter settings; defaultConfig sets distanceFilter to 30 and durationFilter to 10, as
 * Long values without stated units.
 */
package com.dranetec.core_android_sdk.config;

public class LocationConfig extends BaseConfig {
    public Long distanceFilter;
    public Long durationFilter;

    public static LocationConfig defaultConfig() {
        LocationConfig config = new LocationConfig();
        config.distanceFilter = 30L;
        config.durationFilter = 10L;

        return config;
    }
}

/*
 * Lists service types as plain strings; defaultConfig builds a new mutable ArrayList with
 * location, health and activity entries in that order, so callers can add or remove entries.
 */
package com.dranetec.core_android_sdk.config;

import java.util.ArrayList;
import java.util.List;

public class ServiceConfig extends BaseConfig {
    public List<String> serviceTypes;

    public static ServiceConfig defaultConfig() {
        ServiceConfig serviceConfig = new ServiceConfig();
        serviceConfig.serviceTypes = new ArrayList<String>();
        serviceConfig.serviceTypes.add("LOCATION_SERVICE");
        serviceConfig.serviceTypes.add("HEALTH_SERVICE");
        serviceConfig.serviceTypes.add("ACTIVITY_SERVICE");
        return serviceConfig;
    }
}

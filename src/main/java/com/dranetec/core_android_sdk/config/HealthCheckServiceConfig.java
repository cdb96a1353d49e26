/*
 * Describes the health-check ping interval, with a default of 180 and parsing from a JSON object
 * through the SDK's shared Gson instance.
 */
package com.dranetec.core_android_sdk.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dranetec.core_android_sdk.networking.http.HTGson;

@SuppressWarnings("unused")
public class HealthCheckServiceConfig extends BaseConfig {

    @SerializedName("ping_interval")
    public Integer pingInterval;

    static HealthCheckServiceConfig defaultConfig() {
        HealthCheckServiceConfig healthCheckServiceConfig = new HealthCheckServiceConfig();
        healthCheckServiceConfig.pingInterval = 180;
        return  healthCheckServiceConfig;
    }

    public static HealthCheckServiceConfig getConfig(JsonObject configJson) {
        Gson gson = HTGson.gson();
        // Parses via the JSON text; a missing ping_interval key leaves pingInterval null rather
        // than 180, because defaultConfig is not applied here.
        return gson.fromJson(configJson.toString(), HealthCheckServiceConfig.class);
    }
}

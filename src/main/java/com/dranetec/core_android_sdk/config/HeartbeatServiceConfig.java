/*
 * Heartbeat settings whose snake_case JSON keys come from the SerializedName annotations, built
 * either from fixed defaults or from a JsonObject.
 */
package com.dranetec.core_android_sdk.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dranetec.core_android_sdk.networking.http.HTGson;

public class HeartbeatServiceConfig extends BaseConfig {

    @SerializedName("ping_interval")
    public Integer pingInterval;

    @SerializedName("retry_count")
    public Integer retryCount;

    @SerializedName("retry_interval")
    public Integer retryInterval;

    @SerializedName("disconnect_interval")
    public Integer disconnectInterval;

    public Boolean toPing;

    public static HeartbeatServiceConfig defaultConfig() {
        HeartbeatServiceConfig config = new HeartbeatServiceConfig();
        config.pingInterval = 180;
        config.retryCount = 2;
        config.retryInterval = 60;
        config.disconnectInterval = 600;
        config.toPing = true;
        return config;
    }

    /**
     * Converts the object to a string and parses it again with HTGson; keys missing from the JSON
     * leave their fields null instead of taking the defaults, and toPing has no SerializedName, so
     * its key depends on how HTGson names fields.
     */
    public static HeartbeatServiceConfig getConfig(JsonObject configJson) {

        Gson gson = HTGson.gson();
        return gson.fromJson(configJson.toString(), HeartbeatServiceConfig.class);
    }
}

/*
 * Network settings for timeout, retry count and host; defaultConfig supplies a 30.0 timeout, 5
 * retries and a fixed HTTPS base address.
 */
package com.dranetec.core_android_sdk.config;

public class NetworkConfig extends BaseConfig {
    public Double timeoutInterval;
    public Integer retryCount;
    public String host;

    public static NetworkConfig defaultConfig() {
        NetworkConfig networkConfig = new NetworkConfig();
        networkConfig.timeoutInterval = 30.0;
        networkConfig.retryCount = 5;
        networkConfig.host = "https://api.tracking.example";
        return networkConfig;
    }
}

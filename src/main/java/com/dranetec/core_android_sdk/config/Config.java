/*
 * Aggregates nine settings sections into one serializable object that ConfigManager stores as
 * JSON. defaultConfig fills every section from that section's own defaultConfig factory, while the
 * no-argument constructor leaves every section null.
 */
package com.dranetec.core_android_sdk.config;

import java.io.Serializable;

public class Config implements Serializable {

    public NetworkConfig networkConfig;
    public TransmissionConfig transmissionConfig;
    public LocationConfig locationConfig;
    public DispatchConfig dispatchConfig;
    public DataStoreConfig dataStoreConfig;
    public ActivityConfig activityConfig;
    public ServiceConfig serviceConfig;
    public CollectionConfig collectionConfig;
    public HeartbeatServiceConfig heartbeatServiceConfig;

    /**
     * All nine section fields stay null here, so code reading a Config built this way must set
     * them or check for null.
     */
    public Config() {

    }

    /**
     * Each call builds new section objects, so changing one returned Config does not affect
     * another one.
     */
    public static Config defaultConfig() {
        Config config = new Config();

        config.networkConfig = NetworkConfig.defaultConfig();
        config.transmissionConfig = TransmissionConfig.defaultConfig();
        config.locationConfig = LocationConfig.defaultConfig();
        config.dispatchConfig = DispatchConfig.defaultConfig();
        config.dataStoreConfig = DataStoreConfig.defaultConfig();
        config.activityConfig = ActivityConfig.defaultConfig();
        config.serviceConfig = ServiceConfig.defaultConfig();
        config.collectionConfig = CollectionConfig.defaultConfig();
        config.heartbeatServiceConfig = HeartbeatServiceConfig.defaultConfig();
        return config;

    }

}

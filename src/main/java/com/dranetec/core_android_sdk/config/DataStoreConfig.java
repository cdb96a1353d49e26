/*
 * Data store settings holding one string, dataStoreSuitName, which defaultConfig sets to a fixed
 * package-style name.
 */
package com.dranetec.core_android_sdk.config;

public class DataStoreConfig extends BaseConfig {
    public String dataStoreSuitName;

    public static DataStoreConfig defaultConfig() {
        DataStoreConfig dataStoreConfig = new DataStoreConfig();
        dataStoreConfig.dataStoreSuitName = "com.dranetec.sdk.core";
        return dataStoreConfig;
    }
}

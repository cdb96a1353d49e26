/*
 * Collection settings section with no fields of its own; defaultConfig returns a new instance.
 */
package com.dranetec.core_android_sdk.config;

public class CollectionConfig extends BaseConfig {
    public static CollectionConfig defaultConfig() {
        return new CollectionConfig();
    }
}

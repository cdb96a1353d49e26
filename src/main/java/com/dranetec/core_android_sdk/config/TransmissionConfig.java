/*
 * Transmission settings; defaultConfig sets batchSize to 50 and leaves eventApiUrl null.
 */
package com.dranetec.core_android_sdk.config;

public class TransmissionConfig extends BaseConfig {
    public Integer batchSize;
    public String eventApiUrl;

    public static TransmissionConfig defaultConfig() {
        TransmissionConfig transmissionConfig = new TransmissionConfig();
        transmissionConfig.batchSize = 50;
        return transmissionConfig;
    }
}

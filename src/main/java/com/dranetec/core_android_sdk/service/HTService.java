package com.dranetec.core_android_sdk.service;

import com.dranetec.core_android_sdk.config.Config;

/**
 * A part of the SDK service that the service starts when it can and stops with itself.
 */
public interface HTService {
    void startService();

    void stopService();

    Boolean isServiceRunning();

    Boolean isAuthorized();

    Boolean canStartService();

    void updateConfig(Config config);
}

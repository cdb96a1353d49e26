/*
 * Holds the publishable key passed to its constructor together with an AuthStep, which each new
 * instance creates for itself rather than sharing.
 */
package com.dranetec.core_android_sdk.auth;

import android.content.Context;

public class HTAuthService {
    private static final String TAG = HTAuthService.class.getSimpleName();

    public String publishableKey;
    public AuthStep authStep;

    public static String getPublishableKey(Context context) {

        return "";
    }

    public HTAuthService(String publishableKey) {
        this.publishableKey = publishableKey;
        this.authStep = new AuthStep();
    }
}

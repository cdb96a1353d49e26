/*
 * Listener receiving a Gson JsonObject on registration success, or an Error on failure.
 */
package com.dranetec.core_android_sdk.callbacks;

import com.google.gson.JsonObject;

public interface RegistrationCallback {
    public void onRegistrationSuccess(JsonObject response);
    public void onRegistrationFailure(Error error);
}

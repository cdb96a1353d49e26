/*
 * Returns an already completed Task when a token is stored. Otherwise it returns one that
 * completes from the POST's listener or error listener. The token is saved before the result is
 * set, so later steps and later runs find it.
 */
package com.dranetec.core_android_sdk.pipelines;

import android.content.Context;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.HTConfig;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.networking.http.HTNetworkResponse;
import com.dranetec.core_android_sdk.networking.http.HTPostRequest;
import com.dranetec.core_android_sdk.networking.http.HTTPClient;
import com.dranetec.core_android_sdk.utils.HTTextUtils;

/**
 * Resolves with the auth token that CoreSDKState holds. When it holds none, it asks the auth
 * endpoint for a fresh one with the device id, straight through the HTTPClient, and stores it.
 */
public class GetAuthTokenStep implements PipelineStep<Void, String> {

    private static final String TAG = GetAuthTokenStep.class.getSimpleName();

    private final Context context;
    private final HTTPClient httpClient;
    private final CoreSDKState coreSDKState;

    public GetAuthTokenStep(Context context, HTTPClient httpClient, CoreSDKState coreSDKState) {
        this.context = context;
        this.httpClient = httpClient;
        this.coreSDKState = coreSDKState;
    }

    @Override
    public Task<String> execute(Void unused) {
        String authToken = coreSDKState.getAuthToken();
        // A stored token skips the network entirely and resolves at once.
        if (!HTTextUtils.isEmpty(authToken)) {
            return Task.forResult(authToken);
        }

        HTLogger.i(TAG, "fetching a new auth token");
        final TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        JsonObject body = new JsonObject();
        // The device id comes from state and was stored by DraneTecCore.initialize.
        body.addProperty("device_id", coreSDKState.getDeviceId());
        HTPostRequest<JsonObject> authRequest = new HTPostRequest<>(TAG,
                context,
                HTConfig.getConfig(context).authenticationUrl,
                body,
                JsonObject.class,
                new HTNetworkResponse.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // Reads the string field token from the JSON reply.
                        String token = response.get("token").getAsString();
                        // Stored before setResult, so continuations of the task already see it in
                        // state.
                        coreSDKState.setAuthToken(token);
                        taskCompletionSource.setResult(token);
                    }
                },
                new HTNetworkResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HTLogger.e(TAG, "auth token request failed");
                        // Nothing is stored on failure, so the next execute asks for a token
                        // again.
                        taskCompletionSource.setError(error);
                    }
                });
        // Sent through HTTPClient directly rather than NetworkManagerImpl, so the Authorization
        // header and 401 retry handling described for HTNetworkRequest do not apply.
        httpClient.executeHttpPOST(authRequest);
        return taskCompletionSource.getTask();
    }
}

/*
 * Adds a body object to HTNetworkRequest and fixes the type to Volley's POST, so callers give only
 * the URL, body, response type and listeners.
 */
package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Request;

/**
 * POST request description; the body is sent as its toString(), as JSON.
 */
public class HTPostRequest<T> extends HTNetworkRequest<T> {

    /**
     * Held as Object; GetAuthTokenStep passes a Gson JsonObject.
     */
    private final Object requestBody;

    public HTPostRequest(
            @NonNull String TAG,
            Context context,
            @NonNull String urlToHit,
            @NonNull Object requestBody,
            @NonNull Class<T> responseType,
            HTNetworkResponse.Listener<T> listener,
            HTNetworkResponse.ErrorListener errorListener) {
        super(TAG, context, Request.Method.POST, urlToHit, responseType, listener, errorListener);
        this.requestBody = requestBody;
    }

    public Object getRequestBody() {
        return requestBody;
    }
}

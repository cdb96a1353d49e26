package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that NetworkManagerImpl sends through HTTPClient. Its type is one of Volley's
 * Request.Method codes: GET, POST or HEAD.
 */
public class HTNetworkRequest<T> {

    private final String TAG;
    private final int networkRequestType;
    private final String url;
    private final Class<T> responseType;
    private final HTNetworkResponse.Listener<T> listener;
    private final HTNetworkResponse.ErrorListener errorListener;

    /**
     * Sent as HTTP headers; NetworkManagerImpl puts the Authorization header here.
     */
    public final Map<String, String> additionalHeaders = new HashMap<>();

    /**
     * Set by NetworkManagerImpl for each attempt; sees every error that has a response first.
     */
    public HTNetworkResponse.ErrorListener networkErrorListener;

    /**
     * Attempts that got a 401 so far; at maxRetryCountOnAuthFailure the caller gets the 401.
     */
    public int currentRetryCount = 0;
    public int maxRetryCountOnAuthFailure = 3;

    public HTNetworkRequest(
            @NonNull String TAG,
            Context context,
            int networkRequestType,
            @NonNull String url,
            @NonNull Class<T> responseType,
            HTNetworkResponse.Listener<T> listener,
            HTNetworkResponse.ErrorListener errorListener) {
        this.TAG = TAG;
        this.networkRequestType = networkRequestType;
        this.url = url;
        this.responseType = responseType;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getTAG() {
        return TAG;
    }

    public int getNetworkRequestType() {
        return networkRequestType;
    }

    public String getUrl() {
        return url;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public HTNetworkResponse.Listener<T> getListener() {
        return listener;
    }

    public HTNetworkResponse.ErrorListener getErrorListener() {
        return errorListener;
    }
}

package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * The Volley request that HTTPClient builds for a HEAD; its answer has no body.
 */
public class HTTPHeadRequest<T> extends HTTPGetRequest<T> {

    public HTTPHeadRequest(String url, Map<String, String> headers, Context context, Class<T> responseType,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.HEAD, url, responseType, listener, errorListener, headers, null);
    }
}

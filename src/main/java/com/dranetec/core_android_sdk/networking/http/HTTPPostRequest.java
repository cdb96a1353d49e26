package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * The Volley request that HTTPClient builds for a POST; the body is sent as JSON.
 */
public class HTTPPostRequest<T> extends HTTPGetRequest<T> {

    public HTTPPostRequest(String url, String tag, Context context, Class<T> responseType,
                           Response.Listener<T> listener, Response.ErrorListener errorListener,
                           String body, Map<String, String> headers) {
        super(Method.POST, url, responseType, listener, errorListener, headers, body);
        setTag(tag);
    }
}

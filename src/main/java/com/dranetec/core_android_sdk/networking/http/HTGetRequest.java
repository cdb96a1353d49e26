package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Request;

/**
 * GET request description that HTTPClient turns into a Volley request. Its type, Request.Method.GET,
 * is what NetworkManagerImpl switches on to route it.
 */
public class HTGetRequest<T> extends HTNetworkRequest<T> {

  /**
   * @param TAG: stores the tag other than the TAG passed.
   * @param urlToHit:         Url of API.
   * @param responseType:     Response type of the request
   * @param listener:         ResponseListener of the request
   * @param errorListener:    ErrorListener of the request
   */
  public HTGetRequest(
      @NonNull String TAG,
      Context context,
      @NonNull String urlToHit,
      @NonNull Class<T> responseType,
      HTNetworkResponse.Listener<T> listener,
      HTNetworkResponse.ErrorListener errorListener) {
    super(TAG, context, Request.Method.GET, urlToHit, responseType, listener, errorListener);
  }
}

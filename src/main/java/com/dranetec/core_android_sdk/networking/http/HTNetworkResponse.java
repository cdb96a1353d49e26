package com.dranetec.core_android_sdk.networking.http;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

/**
 * Result of a request. The factory methods set exactly one of result and error, and the other is
 * null.
 */
public class HTNetworkResponse<T> {
  /** Callback interface for delivering parsed responses. */
  public interface Listener<T> {
    /** Called when a response is received. */
    public void onResponse(T response);
  }

  /**
   * HTTPClient may call this with a VolleyError that carries a synthetic status code and no body.
   */
  public interface ErrorListener {
    /**
     * Callback method that an error has occurred.
     */
    void onErrorResponse(VolleyError error);
  }

  /** Returns a successful response containing the parsed result. */
  public static <T> HTNetworkResponse<T> success(
      T result, Cache.Entry cacheEntry) {
    return new HTNetworkResponse<T>(result, cacheEntry);
  }

  /**
   * Returns a failed response containing the given error.
   */
  public static <T> HTNetworkResponse<T> error(VolleyError error) {
    return new HTNetworkResponse<T>(error);
  }

  /** Parsed response, or null in the case of error. */
  public final T result;

  /** Cache metadata for this response, or null in the case of error. */
  public final Cache.Entry cacheEntry;

  /** Detailed error information, or null on success. */
  public final VolleyError error;

  /** Whether this is an intermediate response. */
  public boolean intermediate = false;

  /** Returns whether this response is considered successful. */
  public boolean isSuccess() {
    // Only error decides success, so a success with a null result still counts.
    return error == null;
  }

  private HTNetworkResponse(T result, Cache.Entry cacheEntry) {
    this.result = result;
    this.cacheEntry = cacheEntry;
    this.error = null;
  }

  private HTNetworkResponse(VolleyError error) {
    this.result = null;
    this.cacheEntry = null;
    this.error = error;
  }
}

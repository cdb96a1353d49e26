/*
 * Turns GET, HEAD and POST request descriptions into Volley requests and feeds them to one lazily
 * created queue per client. Each execute method builds the Volley request through a builder that
 * returns null on failure. addToRequestQueue then tags it, sets a 30-second single-attempt policy,
 * turns caching off and queues it. Success reaches the request's own listener through a listener
 * chosen by response type. Failures go through processError, which calls the request's
 * networkErrorListener first and then maps the error for its errorListener. cancelPendingRequests
 * drops requests by tag.
 */
package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.utils.HTTextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides utility for http requests
 */
public class HTTPClient {
  /*********************************************
   * CONSTANTS
   * ********************************************/
  private static final String TAG = HTTPClient.class.getSimpleName();
  /**
   * DefaultRetryPolicy allows a retry only while its attempt count stays at or below this; the
   * first failure raises the count to 1, above -1, so Volley never resends a request.
   */
  private static final int MAX_RETRIES = -1;
  /**
   * Socket timeout per attempt; with no retries the backoff multiplier never applies.
   */
  private static final int TIMEOUT_MILLISECONDS = 30000;//30seconds
  /*********************************************
   * LOCAL MEMBERS
   * ********************************************/
  private RequestQueue mRequestQueue;
  private Context mContext;
  /**
   * Used only as the log tag in processError's last branch.
   */
  private String mTag;

  /*********************************************
   * CONSTRUCTOR
   * ********************************************/
  public HTTPClient(
      final Context context,
      final String tag) {
    this.mContext = context;
    this.mTag = tag;
  }

  /**
   * The parameter shadows the static field, hence this.TAG. Untagged requests all share this
   * class's simple name, so cancelling by that name drops all of them from this client's queue.
   */
  private <T> void addToRequestQueue(final Request<T> request, final String TAG) {
    // set the default tag if tag is empty
    request.setTag(HTTextUtils.isEmpty(TAG) ? this.TAG : TAG);
    request.setRetryPolicy(
        new DefaultRetryPolicy(TIMEOUT_MILLISECONDS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // Responses are never stored in or served from Volley's cache, so every call goes to the
    // network.
    request.setShouldCache(false);
    RequestQueue requestQueue = getRequestQueue();
    // A null queue means creation failed; the request is then dropped and neither listener is
    // called.
    if (requestQueue != null) {
      requestQueue.add(request);
    }
  }

  /**
   * Double-checked creation under a lock on the class, which all clients share, though each client
   * keeps its own queue. Errors, OutOfMemoryError included, are logged and the field stays null,
   * so the next call tries again.
   */
  private RequestQueue getRequestQueue() {
    try {
      if (mRequestQueue == null) {
        synchronized (HTTPClient.class) {
          if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
          }
        }
      }
    } catch (OutOfMemoryError | Exception e) {
      HTLogger.e(TAG, "Error occurred while getRequestQueue: " + e);
    }
    return mRequestQueue;
  }

  public void executeHttpPOST(final HTPostRequest httpPostRequest) {
    HTTPPostRequest volleyPostRequest = getHTCustomPostRequest(httpPostRequest);
    // Null means building failed and was logged; nothing is queued and no listener is told. The
    // GET and HEAD paths below work the same way.
    if (volleyPostRequest != null) {
      addToRequestQueue(volleyPostRequest, httpPostRequest.getTAG());
    }
  }

  public void executeHttpGET(final HTGetRequest httpGetRequest) {
    HTTPGetRequest volleyGetRequest = getHTCustomGetRequest(httpGetRequest);
    if (volleyGetRequest != null) {
      addToRequestQueue(volleyGetRequest, httpGetRequest.getTAG());
    }
  }

  public void executeHttpHead(final HTHeadRequest httpHeadRequest) {
    HTTPHeadRequest volleyHeadRequest = getHTCustomHeadRequest(httpHeadRequest);
    if (volleyHeadRequest != null) {
      addToRequestQueue(volleyHeadRequest, httpHeadRequest.getTAG());
    }
  }

  /**
   * Creates and returns HTTP head request
   */
  private HTTPHeadRequest getHTCustomHeadRequest(final HTHeadRequest httpHeadRequest) {
    try {
      final Class responseType = httpHeadRequest.getResponseType();
      Response.Listener mListener = getResponseListener(httpHeadRequest);
      return new HTTPHeadRequest(
          httpHeadRequest.getUrl(),
          httpHeadRequest.additionalHeaders,
          mContext,
          responseType,
          mListener,
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // networkErrorListener is read when the error arrives, not when the request is
              // built, so whatever the request holds at that moment is used.
              processError(error, httpHeadRequest.getErrorListener(), httpHeadRequest.networkErrorListener);
            }
          });

    } catch (Exception e) {
      e.printStackTrace();
      HTLogger.e(TAG, "Exception occurred while getHTCustomGetRequest: " + e);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    // Request could not be created
    HTLogger.e(
        TAG, "Error occurred while getHTCustomPostRequest: HTTPPostRequest object is null"
            + " with params: " + httpHeadRequest);
    return null;
  }
  /**
   * Creates and returns HTTP get request
   */
  private HTTPGetRequest getHTCustomGetRequest(final HTGetRequest httpGetRequest) {
    try {
      final Class responseType = httpGetRequest.getResponseType();
      Response.Listener mListener = getResponseListener(httpGetRequest);
      return new HTTPGetRequest(
          httpGetRequest.getUrl(),
          httpGetRequest.getTAG(),
          mContext,
          responseType,
          mListener,
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              processError(error, httpGetRequest.getErrorListener(), httpGetRequest.networkErrorListener);
            }
          }, httpGetRequest.additionalHeaders, null);

    } catch (Exception e) {
      e.printStackTrace();
      HTLogger.e(TAG, "Exception occurred while getHTCustomGetRequest: " + e);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    // Request could not be created
    HTLogger.e(
        TAG, "Error occurred while getHTCustomPostRequest: HTTPPostRequest object is null"
            + " with params: " + httpGetRequest);
    return null;
  }

  /**
   * Creates and returns HTTP post request
   */
  private HTTPPostRequest getHTCustomPostRequest(final HTPostRequest httpPostRequest) {
    try {
      final Class responseType = httpPostRequest.getResponseType();
      Response.Listener mListener = getResponseListener(httpPostRequest);
      // The body is sent as its toString() text; a null body throws inside the try, so the builder
      // logs and returns null.
      return new HTTPPostRequest(httpPostRequest.getUrl(),
          httpPostRequest.getTAG(),
          mContext,
          responseType,
          mListener,
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              processError(error, httpPostRequest.getErrorListener(),
                  httpPostRequest.networkErrorListener);
            }
          },
          httpPostRequest.getRequestBody().toString(),
          httpPostRequest.additionalHeaders);
    } catch (Exception e) {
      e.printStackTrace();
      HTLogger.e(TAG, "Exception occurred while getHTCustomGetRequest: " + e);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    // Request could not be created
    HTLogger.e(
        TAG, "Error occurred while getHTCustomPostRequest: HTTPPostRequest object is null"
            + " with params: " + httpPostRequest);
    return null;
  }

  /**
   * Picks a Volley listener type from the response type: JSONArray, org.json JSONObject, Gson
   * JsonObject or String, with any other type getting the JsonObject form. Every branch does the
   * same thing: it reads the request's listener when the response arrives and forwards the parsed
   * value, or drops it if there is no listener.
   */
  private Response.Listener getResponseListener(final HTNetworkRequest networkRequest) {
    final Class responseType = networkRequest.getResponseType();
    Response.Listener mListener = null;

    if (responseType == JSONArray.class) {
      mListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
          if (networkRequest.getListener() != null) {
            networkRequest.getListener().onResponse(response);
          }
        }
      };
    } else if (responseType == JSONObject.class) {
      mListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          if (networkRequest.getListener() != null) {
            networkRequest.getListener().onResponse(response);
          }
        }
      };
    } else if (responseType == JsonObject.class) {
      mListener = new Response.Listener<JsonObject>() {
        @Override
        public void onResponse(JsonObject response) {
          if (networkRequest.getListener() != null) {
            networkRequest.getListener().onResponse(response);
          }
        }
      };
    } else if (responseType == String.class) {
      mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          if (networkRequest.getListener() != null) {
            networkRequest.getListener().onResponse(response);
          }
        }
      };
    } else {
      mListener = new Response.Listener<JsonObject>() {
        @Override
        public void onResponse(JsonObject response) {
          if (networkRequest.getListener() != null) {
            networkRequest.getListener().onResponse(response);
          }
        }
      };
    }
    return mListener;
  }

  /**
   * The order of checks matters. Timeout and connection checks come before the null-response
   * check, so a timeout maps to 108 rather than 153. The 401 and 403 checks come before the
   * ParseError and AuthFailureError check, so such an error carrying either status is replaced by
   * a bare one.
   */
  private void processError(
      final VolleyError error,
      final HTNetworkResponse.ErrorListener errorListener,
      final HTNetworkResponse.ErrorListener networkErrorListener
  ) {
    // !important: Call the common error listener
    if(networkErrorListener != null && error != null && error.networkResponse != null){
      // Runs for any error with a response, even when the caller's listener is null.
      networkErrorListener.onErrorResponse(error);
      // On 401 the network listener owns the outcome, so the caller's listener is skipped here.
      if(error.networkResponse.statusCode == 401){
        return;
      }
    }
    
    // With no caller listener, only the network listener above can have run.
    if (errorListener == null) {
      return;
    }
    if (error == null) {
      errorListener.onErrorResponse(null);
      return;
    }

    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
      // Timeouts and lost connections both become status 108 with no headers or body, so the
      // caller cannot tell them apart by code.
      NetworkResponse networkResponse = new NetworkResponse(108, null, null, false);
      VolleyError volleyError = new VolleyError(networkResponse);
      errorListener.onErrorResponse(volleyError);
    } else if (error.networkResponse != null
        && error.networkResponse.statusCode == 403) {
      // The 403 is rebuilt bare, so the caller gets the code without the server's headers or body.
      NetworkResponse networkResponse = new NetworkResponse(403, null, null, false);
      VolleyError volleyError = new VolleyError(networkResponse);
      errorListener.onErrorResponse(volleyError);
    } else if (error.networkResponse != null
        && error.networkResponse.statusCode == 401){
      // Reached only when no network listener was set, since the early return above catches 401
      // otherwise.
      NetworkResponse networkResponse = new NetworkResponse(401, null, null, false);
      VolleyError volleyError = new VolleyError(networkResponse);
      errorListener.onErrorResponse(volleyError);
    } else if (error instanceof ParseError || error instanceof AuthFailureError) {
      errorListener.onErrorResponse(error);
    } else if (error.networkResponse == null) {
      // Any remaining error without a response becomes status 153.
      NetworkResponse networkResponse = new NetworkResponse(153, null, null, false); /* networkResponse is null */
      VolleyError volleyError = new VolleyError(networkResponse);
      errorListener.onErrorResponse(volleyError);
    } else if (error.networkResponse.statusCode == 409
        || (error.networkResponse.statusCode >= 500
        && error.networkResponse.statusCode <= 599)) {
      // 409 and 500 through 599 pass through unchanged, response included. Example: 502 lands
      // here, while 404 goes to the logged branch below.
      errorListener.onErrorResponse(error);
    } else {
      // Only this branch logs, under the tag given to the constructor.
      HTLogger.e(mTag, error.getMessage());
      errorListener.onErrorResponse(error);
    }
  }

  public void cancelPendingRequests(final Object TAG) {
    // If nothing was ever queued there is no queue and nothing to cancel.
    if (mRequestQueue != null) {
      mRequestQueue.cancelAll(TAG);
    }
  }
}

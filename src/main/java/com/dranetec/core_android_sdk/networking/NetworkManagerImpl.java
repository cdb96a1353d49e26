/*
 * Sends GET, HEAD and POST requests carrying an auth token and retries them after 401 replies.
 * execute runs a fresh GetAuthTokenStep, and when its Bolts task yields a token,
 * executeNetworkRequest writes the Authorization header, installs a network error listener and
 * hands the request to the shared HTTPClient by method type. On a 401 that listener clears the
 * stored token, raises currentRetryCount and calls execute again, so the count kept on the request
 * is what ends the loop. A 403 posts an AccessDeniedEvent instead.
 */
package com.dranetec.core_android_sdk.networking;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.networking.http.HTGetRequest;
import com.dranetec.core_android_sdk.networking.http.HTHeadRequest;
import com.dranetec.core_android_sdk.networking.http.HTNetworkRequest;
import com.dranetec.core_android_sdk.networking.http.HTNetworkResponse;
import com.dranetec.core_android_sdk.networking.http.HTPostRequest;
import com.dranetec.core_android_sdk.networking.http.HTTPClient;
import com.dranetec.core_android_sdk.pipelines.GetAuthTokenStep;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;

public class NetworkManagerImpl implements NetworkManager{
  private static final String TAG = NetworkManagerImpl.class.getSimpleName();

  private static final String ContextRequiredMessage =
      "Required Parameter: 'context' is required to execute a call";
  private static final String NetworkRequestRequiredMessage =
      "Required Parameter: 'networkRequest' is required to execute a call";

  /*********************************************
   * LOCAL MEMBERS
   * ********************************************/
  private CoreSDKState coreSDKState;
  /**
   * One client, and so one Volley queue, serves every request and token step from this manager.
   */
  private HTTPClient httpClient;
  private Context context;

  /*********************************************
   * CONSTRUCTORS
   * ********************************************/

  public NetworkManagerImpl(Context context, CoreSDKState coreSDKState) {
    this.context = context;
    // TAG becomes the client's log tag, not a request tag.
    this.httpClient = new HTTPClient(context, TAG);
    this.coreSDKState = coreSDKState;
  }

  @Override
  public GetAuthTokenStep getAuthTokenStep() {
    return new GetAuthTokenStep(context, httpClient, coreSDKState);
  }

  @Override
  public void execute(final HTNetworkRequest<?> networkRequest) {
    // Ends the 401 retry loop by giving the caller, if it has an error listener, a synthetic 401.
    // The check is exact equality, so currentRetryCount must start no higher than the limit.
    if(networkRequest.maxRetryCountOnAuthFailure == networkRequest.currentRetryCount){
      if(networkRequest.getErrorListener() != null){
          // Status 401 with no headers or body.
          NetworkResponse networkResponse = new NetworkResponse(401, null, null, false);
          VolleyError error = new VolleyError(networkResponse);
          networkRequest.getErrorListener().onErrorResponse(error);
      }
      // Nothing is fetched or sent once the limit is reached.
      return;
    }
    GetAuthTokenStep getAuthTokenStep = new GetAuthTokenStep(context, httpClient, coreSDKState);
    Task<String> task = getAuthTokenStep.execute(null);
    task.continueWithTask(new Continuation<String, Task<String>>() {
      @Override
      public Task<String> then(Task<String> task) throws Exception {
        HTLogger.i(TAG, "task executed");
        // A failed token fetch is not sent; the request's error listener gets the fetch's error.
        if (task.getError() != null) {
          HTLogger.e(TAG, "Error while fetching auth token");
          if (networkRequest.getErrorListener() != null) {
            networkRequest.getErrorListener().onErrorResponse((VolleyError) task.getError());
          }
        } else if(task.getResult() != null) {
           String authToken = task.getResult();
           executeNetworkRequest(networkRequest, authToken);
        }
        return null;
      }
    });
  }

  /**
   * Called directly, it skips execute's token fetch and retry-limit check and uses authToken as
   * given.
   */
  public void executeNetworkRequest(final HTNetworkRequest<?> networkRequest, final String authToken){
    // Set on every attempt, so a retry sends the newly fetched token.
    networkRequest.additionalHeaders.put("Authorization", "token " + authToken);
    // processError calls this when the error has a response, before the caller's listener, and for
    // 401 instead of it. Example with limit 2 and count 0: a 401 raises count to 1, then the token
    // is fetched again and the request resent. A second 401 raises count to 2, execute sees 2 ==
    // 2, and the caller gets a synthetic 401.
    networkRequest.networkErrorListener = new HTNetworkResponse.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if(error.networkResponse.statusCode == 401){
          HTLogger.e(TAG, "invalid auth token");
          coreSDKState.setAuthToken("");
          networkRequest.currentRetryCount = networkRequest.currentRetryCount+1;
          execute(networkRequest);
        } else if(error.networkResponse.statusCode == 403){
          // 403 is not retried; processError still hands the caller's listener its own 403
          // afterwards.
          HTLogger.e(TAG, "invalid auth token, access denied");
          AccessDeniedEvent accessDeniedEvent = new AccessDeniedEvent("ACCESS_DENIED");
          ServiceEventBus.postEvent(accessDeniedEvent);
        }
      }
    };
    // Each case casts to the subclass whose constructor set that method type.
    switch (networkRequest.getNetworkRequestType()) {
      case Request.Method.GET:
        executeGET((HTGetRequest) networkRequest);
        break;
      case Request.Method.HEAD:
        executeHead((HTHeadRequest) networkRequest);
        break;
      case Request.Method.POST:
        executePOST((HTPostRequest) networkRequest);
    }
  }

  @Override
  public void cancel(Object TAG) {
    // Volley's cancelAll rejects a null tag.
    if (TAG == null) {
      return;
    }
    // Requests queued with an empty tag carry the tag HTTPClient, the client's class name.
    httpClient.cancelPendingRequests(TAG);
  }

  /*********************************************
   * PRIVATE HELPER METHODS
   * ********************************************/

  private void executePOST(final HTPostRequest<?> httpPostRequest) {

    httpClient.executeHttpPOST(httpPostRequest);
  }

  private void executeHead(final HTHeadRequest<?> httpHeadRequest) {
    httpClient.executeHttpHead(httpHeadRequest);
  }

  private void executeGET(final HTGetRequest httpGetRequest) {
    httpClient.executeHttpGET(httpGetRequest);
  }

}

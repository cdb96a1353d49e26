/*
 * Pipeline stage that posts one batch of events to the events endpoint. It stamps each event with
 * the SDK's device id, serializes the list with the shared Gson, and converts the result into a
 * JSONArray request body. It then hands the request to the NetworkManager. The returned task stays
 * pending until a response listener resolves it with the same list or fails it with the Volley
 * error. An empty or null list yields a faulted task whose error is null.
 */
package com.dranetec.core_android_sdk.service.transmission;

import android.content.Context;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.networking.NetworkManager;
import com.dranetec.core_android_sdk.networking.http.HTGson;
import com.dranetec.core_android_sdk.networking.http.HTNetworkResponse;
import com.dranetec.core_android_sdk.networking.http.HTPostRequest;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TransmissionNetworkStep implements PipelineStep<List<Event>, List<Event>> {

    public Context context;
    public CoreSDKState coreSDKState;
    public NetworkManager networkManager;
    private static final String TAG = TransmissionNetworkStep.class.getSimpleName();

    public TransmissionNetworkStep(Context context, NetworkManager networkManager,
                                   CoreSDKState coreSDKState) {
        this.context = context;
        this.networkManager = networkManager;
        this.coreSDKState = coreSDKState;
    }


    @Override
    public Task<List<Event>> execute(final List<Event> events) {

        HTLogger.i(TAG, "executing network step for sending event to server");

        if (events != null && events.size() > 0) {

            //should add the device_id to the events before sending to server
            final TaskCompletionSource<List<Event>> taskCompletionSource = new TaskCompletionSource<>();

            // This changes the same Event objects that the write step later receives. The device
            // id is set on those objects, not on copies.
            for (Event event : events) {

                event.setDeviceID(this.coreSDKState.getDeviceId());
            }

            Gson gson = HTGson.gson();
            // Gson writes a JSON string and JSONArray parses it back, because the request takes a
            // JSONArray body.
            String jsonEvents = gson.toJson(events);

            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONArray(jsonEvents);
            } catch (JSONException e) {
                HTLogger.e(TAG, "Exception while creating JSONObject " + e.getMessage());
                // A parse failure ends the pass through the pipeline's error path before any
                // request is sent.
                return Task.forError(e);
            }

            String requestURL = "https://api.sdk.example/events";

            HTPostRequest<JSONArray> postNetworkRequest = new HTPostRequest<>(TAG,
                    context,
                    requestURL,
                    jsonArray,
                    JSONArray.class,
                    new HTNetworkResponse.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray jsonArray) {
                            HTLogger.i(TAG, "post events network request succeeded ");
                            // The result is the input list, not the server's reply, so the next
                            // step deletes exactly the events that were sent.
                            taskCompletionSource.setResult(events);
                        }
                    }, new HTNetworkResponse.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    HTLogger.e(TAG, "post events network request failed with error" + error.getLocalizedMessage());
                    // On failure the events remain stored, so a later pass reads and sends them
                    // again.
                    taskCompletionSource.setError(error);
                }
            }
            );


            networkManager.execute(postNetworkRequest);

            return taskCompletionSource.getTask();

        } else {
            HTLogger.e(TAG, "no events to send as the size is 0");
            // With a null error, the pipeline sees neither an error nor a result and passes null
            // on. The callback is not called.
            return Task.forError(null);
        }

    }
}

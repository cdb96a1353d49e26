/*
 * Sends one-off health notifications, for tracking paused or resumed and permission denied or
 * granted, to the event endpoint by storing before sending. Each event is written to the local
 * database, read back with its row id, posted as a one-element JSON array, and deleted only after
 * a successful reply, so a failed post leaves the row stored. The steps are chained as Bolts
 * tasks, and the HTTP outcome arrives through the request's listeners.
 */
package com.dranetec.core_android_sdk.models;

import android.content.Context;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dranetec.core_android_sdk.config.HTConfig;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.networking.NetworkManager;
import com.dranetec.core_android_sdk.networking.http.HTNetworkResponse;
import com.dranetec.core_android_sdk.networking.http.HTPostRequest;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;

import java.util.Collections;
import java.util.ConcurrentModificationException;

public class OneTimeNotificationsProducer {
    private static final String TAG = OneTimeNotificationsProducer.class.getSimpleName();

    private final EventFactory mEventFactory;
    private final Context mContext;
    private final NetworkManager mNetworkManager;
    private final HTConfig mConfig;
    private final Gson mGson;

    public OneTimeNotificationsProducer(
            EventFactory eventFactory,
            Context context,
            NetworkManager networkManager,
            HTConfig config) {
        mEventFactory = eventFactory;
        mContext = context;
        // EventAdapter is a JsonDeserializer, so registering it changes only how Events are read;
        // posting an event uses Gson's default serialization.
        mGson = new GsonBuilder()
                .registerTypeAdapter(Event.class, new EventAdapter())
                .create();
        mConfig = config;
        mNetworkManager = networkManager;
    }

    public void sendTrackingPausedEvent() {
        sendEvent(
                mEventFactory.getHealthEvent(HealthData.TRACKING_PAUSED, "")
        );
    }

    public void sendTrackingResumedEvent() {
        sendEvent(
                mEventFactory.getHealthEvent(HealthData.TRACKING_RESUMED, "")
        );
    }

    public void sendPermissionDeniedEvent() {
        sendEvent(
                mEventFactory.getHealthEvent(HealthData.PERMISSION_DENIED, "")
        );
    }

    public void sendPermissionGrantedEvent() {
        sendEvent(
                mEventFactory.getHealthEvent(HealthData.PERMISSION_GRANTED, "")
        );
    }

    /**
     * Steps run in this order: store, read back the row id, post, then delete. onSuccessTask skips
     * the post when reading back fails and the delete when posting fails. The final continueWith
     * always runs and logs any error.
     */
    private void sendEvent(final Event event) {
        writeEventToDatabase(event)
                .continueWithTask(new Continuation<Event, Task<Pair<Event, Integer>>>() {
                    @Override
                    public Task<Pair<Event, Integer>> then(Task<Event> task) {
                        // writeEventToDatabase returns an already completed task, so this step
                        // runs at once on the calling thread.
                        return getFromDatabase(task.getResult());
                    }
                })
                .onSuccessTask(new Continuation<Pair<Event, Integer>, Task<Integer>>() {
                    @Override
                    public Task<Integer> then(Task<Pair<Event, Integer>> task) {
                        return sendEventToBackend(task.getResult());
                    }
                })
                .onSuccessTask(new Continuation<Integer, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Integer> task) {
                        return removeSubmittedEventFromStorage(task.getResult());
                    }
                })
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        if (task.getError() != null) {
                            HTLogger.w(TAG, event.type + "submission failed with error " + task.getError().getLocalizedMessage());
                        }
                        return null;
                    }
                });
    }

    private Task<Event> writeEventToDatabase(final Event event) {
        // Runs synchronously on the caller's thread; an exception from addObject escapes sendEvent
        // before any task is created.
        DBHelper.getInstance(mContext).addObject(event);
        return Task.forResult(event);
    }

    private Task<Pair<Event, Integer>> getFromDatabase(Event event) {
        if (!(event.data instanceof HealthData)) {
            return Task.forError(new IllegalArgumentException("only health events supported"));
        }
        String eventHealthStatus = ((HealthData) event.data).value;
        Pair<Event, Integer> eventFromDataBase = DBHelper
                .getInstance(mContext)
                .getEarliestEventForType(event.type, eventHealthStatus);
        if (eventFromDataBase == null) {
            // it should never happen
            return Task.forError(new ConcurrentModificationException("event isn't found in database"));
        }
        return Task.forResult(eventFromDataBase);
    }

    private Task<Integer> sendEventToBackend(final Pair<Event, Integer> event) {
        // The request body is a JSON array holding this single event.
        String body = mGson.toJson(Collections.singletonList(event.first));
        final TaskCompletionSource<Integer> submission = new TaskCompletionSource<>();
        HTPostRequest<JsonObject> request = new HTPostRequest<>(TAG, mConfig.transmissionConfig.eventApiUrl, body, JsonObject.class,
                new HTNetworkResponse.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // The row id, not the response, is passed on so the next step deletes
                        // exactly the row that was sent.
                        submission.setResult(event.second);
                    }
                },
                new HTNetworkResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // no response at all on timeouts or missing connectivity
                        HTLogger.d(TAG, "One time event (command) submission failed with code "
                                + (error.networkResponse != null ? error.networkResponse.statusCode : null));
                        // Failing the task makes the following onSuccessTask skip the delete,
                        // which leaves the row in the database.
                        submission.setError(new Exception("submission failed"));
                    }
                }
        );
        // The returned task completes only when one of the listeners fires, so the chain waits for
        // the network reply.
        mNetworkManager.execute(request);
        return submission.getTask();
    }

    private Task<Void> removeSubmittedEventFromStorage(Integer eventId) {
        // Deletes by the row id that getFromDatabase returned.
        DBHelper.getInstance(mContext).deleteObjects(Collections.singletonList(eventId));
        return Task.forResult(null);
    }
}

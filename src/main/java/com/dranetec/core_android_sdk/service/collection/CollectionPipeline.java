/*
 * Takes lists of events, hands them to a single database-write step, and once that step's task
 * completes with true posts an EventsAvailableMsg on the service bus so listeners know stored
 * events exist. sendEvents is just another entry to execute. On a device-connect event it reads
 * every stored event inside one database transaction, deletes them, and stores in their place a
 * single "device.reconnected" event that carries them all in its data. The same DBHelper and
 * CoreSDKState objects are shared with the write step built in the constructor.
 */
package com.dranetec.core_android_sdk.service.collection;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.JsonObject;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.pipelines.Pipeline;
import com.dranetec.core_android_sdk.pipelines.PipelineCallback;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.heartbeat.DeviceConnectEvent;
import com.dranetec.core_android_sdk.utils.HTDateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectionPipeline implements  Pipeline {

    public Context context;
    public Config config;
    public CoreSDKState coreSDKState;
    public DBHelper dbHelper;

    /**
     * The only step; its Boolean result decides whether the events-available message is posted.
     */
    public PipelineStep<List<Event>, Boolean> stepOne;  //collection + write to db


    private static final String TAG = CollectionPipeline.class.getSimpleName();

    public CollectionPipeline(Context context, Config config, DBHelper dbHelper, CoreSDKState coreSDKState) {
        this.context = context;
        this.config = config;
        this.dbHelper = dbHelper;
        this.coreSDKState = coreSDKState;

        stepOne = new CollectionWriteDatabaseStep(context, config, dbHelper, coreSDKState);
    }

    public void sendEvents(List<Event> events) {
        execute(events);
    }

    @Override
    public void executePipelineWithCompletionHandler(PipelineCallback pipelineCallback) {

    }

    public void execute(List<Event> events) {
        // The continuation runs once the step's task finishes: a faulted task is only logged, a
        // result of true posts the message, and any other result does nothing.
        stepOne.execute(events).continueWithTask(new Continuation<Boolean, Task<JsonObject>>() {
            public Task<JsonObject> then(Task<Boolean> task) throws Exception {
                HTLogger.i(TAG, "task executed");
                if (task.getError() != null ) {
                    // failed
                    HTLogger.i(TAG, "collection pipeline send task failed");
                } else {
                    if (task.getResult() == Boolean.TRUE) {
                        // write success. start sync
                        HTLogger.i(TAG, "collection pipeline send task succeeded");
                        // Posted only after the write step reports success, so a listener reacting
                        // to it can expect the events already in the database; "EVENTS_AVAILABLE"
                        // becomes the message's eventType.
                        ServiceEventBus.postEvent(new EventsAvailableMsg("EVENTS_AVAILABLE"));
                    }
                }
                return null;
            }
        });
    }

    public void onDeviceConnectedEvent(DeviceConnectEvent deviceConnectEvent){

        Long noOfEvents = dbHelper.numOfEvents();
        // With an empty store nothing happens and no reconnect event is created.
        if (noOfEvents > 0){
            //get the events from db
            dbHelper.getWritableDatabase().beginTransaction();
            // Asks for as many rows as numOfEvents reported, so all stored events are fetched in
            // one batch.
            List<Event> eventLists = dbHelper.getObjects(noOfEvents.intValue());
            try {
                //send device connected event
                Event deviceReconnectedEvent = getDeviceReconnectedEvent(eventLists);
                //delete all the events
                dbHelper.deleteObjects(eventLists);
                List<Event> eventList = new ArrayList<>();
                eventList.add(deviceReconnectedEvent);
                // The reconnect event goes back through execute, so it is written by the same step
                // and also triggers the events-available message. Example: five stored events are
                // deleted and replaced by one stored reconnect event whose data holds those five.
                execute(eventList);
                // Reached only if the delete and the re-write both return; an exception skips it,
                // so endTransaction rolls back the changes made within the transaction and only
                // the error is logged.
                dbHelper.getWritableDatabase().setTransactionSuccessful();
            }catch (Exception e){
                HTLogger.e(TAG, "error while storing reconnect event");
            }finally {
                dbHelper.getWritableDatabase().endTransaction();
            }
        }
    }

    /**
     * Builds the wrapper event: a fresh random UUID as id, the device id from shared state, the
     * current time formatted by HTDateTimeUtils, and the given list under the key "events" in its
     * data map.
     */
    private Event getDeviceReconnectedEvent(List<Event> eventLists){
        Event reconnectEvent = new Event();
        reconnectEvent.setEventType("device.reconnected");
        String deviceID = coreSDKState.getDeviceId();
        reconnectEvent.setDeviceID(deviceID);
        reconnectEvent.setRecordedAt(HTDateTimeUtils.getFormattedTime(new Date()));
        Map<String, List<Event>> data = new HashMap<>();
        data.put("events", eventLists);
        reconnectEvent.setData(data);
        reconnectEvent.setEventID(UUID.randomUUID().toString());
        return reconnectEvent;
    }

    public void updateConfig(Config config) {
        this.config = config;
    }
}

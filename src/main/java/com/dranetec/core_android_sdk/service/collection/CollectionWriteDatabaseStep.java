/*
 * Writes each incoming event to the database through DBHelper.addObject, one call per event in
 * list order, and reports success as an already-completed task holding true.
 */
package com.dranetec.core_android_sdk.service.collection;

import android.content.Context;

import bolts.Task;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;

import java.util.List;

public class CollectionWriteDatabaseStep implements PipelineStep<List<Event>, Boolean> {

    public Context context;
    public Config config;
    public CoreSDKState coreSDKState;
    public DBHelper dbHelper;

    private static final String TAG = CollectionWriteDatabaseStep.class.getSimpleName();

    public CollectionWriteDatabaseStep(Context context, Config config, DBHelper dbHelper, CoreSDKState coreSDKState) {
        this.config = config;
        this.context = context;
        this.dbHelper = dbHelper;
        this.coreSDKState = coreSDKState;
    }

    /**
     * An empty list writes nothing but still returns true. The task is only created after the
     * loop, so an exception from addObject leaves this method directly instead of arriving as a
     * faulted task.
     */
    public Task<Boolean> execute(List<Event> events) {
        // write events to db here
        HTLogger.i(TAG, "executing collection write db step");

        for (Event event : events) {
            dbHelper.addObject(event);
        }

        return Task.forResult(true);
    }
}

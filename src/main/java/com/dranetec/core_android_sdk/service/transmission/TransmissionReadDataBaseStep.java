/*
 * Second pipeline stage. It reads one batch of stored events, no larger than the batch size taken
 * from the config when the step was built, and returns it as a completed task.
 */
package com.dranetec.core_android_sdk.service.transmission;

import android.content.Context;

import bolts.Task;

import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;

import java.util.List;

/**
 * Reads up to batchSize events for one transmission pass. A null or empty read fails the step,
 * which ends the pass.
 */
public class TransmissionReadDataBaseStep implements PipelineStep<Boolean, List<Event>> {

    public Context context;
    public DBHelper dbHelper;
    private Integer batchSize;
    public Config config;

    private static final String TAG = TransmissionReadDataBaseStep.class.getSimpleName();

    public TransmissionReadDataBaseStep(Context context, Config config, DBHelper dbHelper) {

        this.context = context;
        this.config = config;
        this.dbHelper = dbHelper;
        // The batch size is read once here. Later config changes do not reach this step.
        this.batchSize = this.config.transmissionConfig.batchSize;
    }

    @Override
    public Task<List<Event>> execute(Boolean aBoolean) {

        HTLogger.i(TAG, "executing read database step");

        List<Event> events = this.dbHelper.getObjects(this.batchSize);

        if (events != null && events.size() > 0) {
            HTLogger.e(TAG, "read step found : " + events.size() + " events found");

            return Task.forResult(events);
        } else {
            HTLogger.e(TAG, "No events found, read step fails");
            // Because the error is null, the pipeline sees neither an error nor a result, so an
            // empty store ends the pass quietly.
            return Task.forError(null);
        }
    }
}

/*
 * Final pipeline stage. It deletes the batch that was just posted, which is the same list the
 * network step resolved with, and returns a completed task holding true.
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

public class TransmissionWriteDataBaseStep implements PipelineStep<List<Event>, Boolean> {

    public Config config;
    public DBHelper dbHelper;
    public Context context;

    private static final String TAG = TransmissionWriteDataBaseStep.class.getSimpleName();

    public TransmissionWriteDataBaseStep(Context context, Config config, DBHelper dbHelper) {

        this.context = context;
        this.config = config;
        this.dbHelper = dbHelper;
    }

    @Override
    public Task<Boolean> execute(List<Event> events) {

        HTLogger.i(TAG, "executing delete events from db step");
        dbHelper.deleteObjects(events);
        // The result is always non-null, so the pipeline goes on to count the remaining events and
        // decide whether to start another pass.
        return Task.forResult(true);
    }
}

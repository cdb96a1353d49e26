/*
 * Implements one pipeline step that takes no input, logs that it ran and returns an already
 * completed Bolts task holding true.
 */
package com.dranetec.core_android_sdk.auth;

import bolts.Task;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;

public class AuthStep implements PipelineStep<Void, Boolean> {
    private static final String TAG = AuthStep.class.getSimpleName();

    @Override
    public Task<Boolean> execute(Void  unused) {
        HTLogger.i(TAG, "executing auth step");
        return Task.forResult(true);
    }
}

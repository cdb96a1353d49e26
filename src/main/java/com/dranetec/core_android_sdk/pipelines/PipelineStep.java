package com.dranetec.core_android_sdk.pipelines;

import bolts.Task;

/**
 * One step of a pipeline: takes the result of the step before and resolves with its own.
 */
public interface PipelineStep<I, O> {
    Task<O> execute(I input);
}

package com.dranetec.core_android_sdk.pipelines;

/**
 * Runs its steps in order and reports the outcome to the callback.
 */
public interface Pipeline {
    void executePipelineWithCompletionHandler(PipelineCallback callback);
}

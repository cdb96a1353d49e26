/*
 * Receives a pipeline run's outcome: onSuccess, or onError with the Error.
 */
package com.dranetec.core_android_sdk.pipelines;

public interface PipelineCallback {
    void onSuccess();

    void onError(Error error);
}

/*
 * Wraps the location permission step as a pipeline: it runs the step and maps its Boolean outcome
 * onto the pipeline callback, so callers see success, an error without details, or a
 * permission-denied error.
 */
package com.dranetec.core_android_sdk.permissions;

import android.app.Activity;

import bolts.Continuation;
import bolts.Task;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.pipelines.Pipeline;
import com.dranetec.core_android_sdk.pipelines.PipelineCallback;

public class LocationPermissionPipeline implements Pipeline {

  private static final String TAG = LocationPermissionPipeline.class.getSimpleName();
  public Activity activity;
  public LocationPermissionStep locationPermissionStep;

  public LocationPermissionPipeline(Activity activity) {
    this.activity = activity;
    // The step is bound to the same activity, whose fragment manager hosts the permission
    // fragment.
    this.locationPermissionStep = new LocationPermissionStep(activity);
  }

  @Override
  public void executePipelineWithCompletionHandler(final PipelineCallback callback) {
    HTLogger.i(TAG, "executing location pipeline");
    // The step takes no input, so null is passed; the continuation runs once the step's task
    // completes, which happens only after the permission fragment calls back.
    locationPermissionStep.execute(null).continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
      @Override
      public Task<Boolean> then(Task<Boolean> task) throws Exception {
        HTLogger.i(TAG, "initialization : auth task executed");
        // A failed step is reported with a null error, a false result (permission denied) with
        // an error that says so.
        if (task.getError() != null) {
          HTLogger.i(TAG, "initialization : auth task failed");
          callback.onError(null);
        } else if (task.getResult() == Boolean.TRUE) {
          HTLogger.i(TAG, "initialization : auth task executed");
          callback.onSuccess();
        } else {
          callback.onError(new Error("location permission denied"));
        }
        return null;
      }
    });
  }
}

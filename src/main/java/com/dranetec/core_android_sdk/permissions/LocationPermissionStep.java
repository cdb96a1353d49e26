/*
 * Adapts the permission fragment's callbacks to a Bolts task. execute adds a headless fragment
 * under its tag and returns a pending task; the grant or deny callback then removes the fragment
 * and completes that task with true or false. The fragment add is committed asynchronously, so the
 * result arrives after execute has returned.
 */
package com.dranetec.core_android_sdk.permissions;

import android.app.Activity;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;
import com.dranetec.core_android_sdk.service.location.LocationServiceImpl;

public class LocationPermissionStep implements PipelineStep<Void, Boolean>, LocationPermissionCallback {

  private static final String TAG = LocationServiceImpl.class.getSimpleName();
  /**
   * Static, so the fragment reference is shared by every step instance; the callbacks remove
   * whichever fragment was stored last.
   */
  private static LocationPermissionFragment mHeadlessFrag;
  private Activity activity;
  private TaskCompletionSource<Boolean> taskSource;

  public LocationPermissionStep(Activity activity) {
    this.activity = activity;
  }

  @Override
  public Task<Boolean> execute(Void aVoid) {
    HTLogger.i(TAG, "executing location permission step");
    taskSource = new TaskCompletionSource<>();
    mHeadlessFrag = (LocationPermissionFragment)
        activity.getFragmentManager().findFragmentByTag(LocationPermissionFragment.TAG);
    // A fragment already found under the tag is reused as is, keeping the callback it was created
    // with.
    if (mHeadlessFrag == null) {
      mHeadlessFrag = LocationPermissionFragment.newInstance(this);
      activity.getFragmentManager().beginTransaction().add(mHeadlessFrag, LocationPermissionFragment.TAG).commit();
    }
    return taskSource.getTask();
  }

  @Override
  public void onLocationPermissionGranted() {
    HTLogger.i(TAG, "executed location permission step : permission granted");
    activity.getFragmentManager().beginTransaction().remove(mHeadlessFrag).commit();
    taskSource.setResult(true);
  }

  @Override
  public void onLocationPermissionDenied() {
    HTLogger.i(TAG, "executed location permission step : permission denied");
    activity.getFragmentManager().beginTransaction().remove(mHeadlessFrag).commit();
    taskSource.setResult(false);
  }
}

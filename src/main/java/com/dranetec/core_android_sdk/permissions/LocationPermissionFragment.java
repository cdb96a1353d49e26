/*
 * Runs the fine-location permission check from a headless fragment and reports the outcome to a
 * callback given at creation. Attaching the fragment starts the check: a permission already held
 * is reported at once, and a missing one is requested unless the shared denied flag is set. The
 * request result comes back through onRequestPermissionsResult under this fragment's request code.
 * The instance is retained across configuration changes, and the callback is dropped on detach.
 */
package com.dranetec.core_android_sdk.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class LocationPermissionFragment extends Fragment {

  public static final String TAG = "LocationPerm";
  /**
   * Static, so one value is shared by every instance in the process; while it is true, a missing
   * permission is neither requested nor reported to the callback.
   */
  private static boolean sLocationPermissionDenied;
  private static final int REQUEST_LOCATION_PERMISSIONS = 10;

  private LocationPermissionCallback mCallback;

  public static LocationPermissionFragment newInstance(LocationPermissionCallback locationPermissionCallback) {
    LocationPermissionFragment frag = new LocationPermissionFragment();
    // The callback is set only here, not through fragment arguments, so an instance created any
    // other way has none.
    frag.mCallback = locationPermissionCallback;
    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Each attach runs the check again.
    checkLocationPermissions();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallback = null;
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void checkLocationPermissions() {
    if (!PermissionUtil.hasSelfPermission(this.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
      if (!sLocationPermissionDenied) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
      }
    } else if (mCallback != null) {
      mCallback.onLocationPermissionGranted();
    }
  }

  public void setLocationPermissionDenied(boolean locationPermissionDenied) {
    sLocationPermissionDenied = locationPermissionDenied;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only results for this fragment's own request code are handled; other codes go to the default
    // handling.
    // After a detach or a recreation there is no callback, and the result is only logged.
    if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
      if (PermissionUtil.verifyPermissions(grantResults)) {
        if (mCallback != null) {
          mCallback.onLocationPermissionGranted();
        }
      } else {
        Log.i("BaseActivity", "LOCATION permission was NOT granted.");
        if (mCallback != null) {
          mCallback.onLocationPermissionDenied();
        }
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}

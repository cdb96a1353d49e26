/*
 * Receives the outcome of a location permission check, one method per result.
 */
package com.dranetec.core_android_sdk.permissions;

public interface LocationPermissionCallback {
  void onLocationPermissionGranted();

  void onLocationPermissionDenied();
}

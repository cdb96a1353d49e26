/*
 * Stand-in for Google Play services (the Play services app on a device is a host program that is
 * not rebuilt here): only the members that this SDK calls.
 */
package com.google.android.gms.location;

public class LocationSettingsResult {
}

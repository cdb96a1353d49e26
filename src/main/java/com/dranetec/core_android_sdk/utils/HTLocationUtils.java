package com.dranetec.core_android_sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.model.LatLng;
import com.dranetec.core_android_sdk.R;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.GeoJSONLocation;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Utility for retrieving location current location data.
 *
 */
public class HTLocationUtils {
    /**
     * Mode constants below hold the same values as the Settings.Secure modes they name.
     * getLocationAccuracy maps system modes onto them.
     */
    private static final String TAG = HTLocationUtils.class.getSimpleName();

    // Location is turned off on the device.
    public static final int LOCATION_MODE_OFF = 0;
    // Location mode is set and only sensors like GPS are used to determine location.
    // {@code Settings.Secure.LOCATION_MODE_SENSORS_ONLY}
    public static final int LOCATION_MODE_SENSORS_ONLY = 1;
    // Location mode is set and only network is used to determine location.
    // {@code Settings.Secure.LOCATION_MODE_BATTERY_SAVING}
    public static final int LOCATION_MODE_BATTERY_SAVING = 2;
    // Location mode is set, use GPS and network.
    // {@code Settings.Secure.LOCATION_MODE_HIGH_ACCURACY}
    public static final int LOCATION_MODE_HIGH_ACCURACY = 3;

    /**
     * Requests the location permissions for android apps running Android 6.0/API level 23 and higher
     * if the location permissions are not already available.
     *
     * @param activity {@link Activity} from which location permissions are to be requested.
     */
    public static void requestPermissions(@NonNull final Activity activity) {
        // The default overload shows no title and uses the bundled rationale text.
        requestPermissions(activity, "",
                activity.getString(R.string.location_permission_rationale_msg));
    }

    public static void requestPermissions(@NonNull final Activity activity, String title, String message) {
        // Nothing to do if location permission is already granted.
        if (isLocationPermissionAvailable(activity)) {
            return;
        }

        // With an empty message no rationale is shown, and the system prompt appears at once.
        if (HTTextUtils.isEmpty(message)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{ACCESS_FINE_LOCATION}, 0);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!HTTextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            // The request is sent only when the user presses OK; dismissing the dialog requests
            // nothing.
            builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every path uses request code 0, so the activity's permission result callback
                    // receives code 0 whichever path ran.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{ACCESS_FINE_LOCATION}, 0);
                }
            });

            builder.show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{ACCESS_FINE_LOCATION}, 0);
        }
    }

    /**
     * Checks if location is enabled on the device or not.
     *
     * @param context {@link Context} using which the location settings are fetched.
     * @return True if location is enabled, else false.
     */
    public static boolean isLocationEnabled(Context context) {
        // Supports API 19 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A missing setting is logged and treated as location off.
            int locationMode = LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                HTLogger.e(TAG, "Exception occurred while detecting isLocationEnabled: " + e.getMessage());
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        // For API < 19
        else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Below API 19 both GPS and network must be enabled. One provider alone counts as
            // disabled here, although getLocationAccuracy reports it as a mode.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    /**
     * Checks if the Location Permission Manifest.permission.ACCESS_FINE_LOCATION is available.
     *
     * @param context {@link Context} used for checking permissions.
     * @return True if permission is available, else false.
     */
    public static boolean isLocationPermissionAvailable(@NonNull Context context) {
        // Below Android 6.0 permissions are granted at install, so this is always true there.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the location provider to be used for getting the current location in non Google Play Services
     * devices.
     *
     * @param context {@link Context} used for getting the {@link LocationManager}.
     * @return {@link LocationManager#GPS_PROVIDER} if GPS is available
     * else {@link LocationManager#PASSIVE_PROVIDER} if passive location provider is available else
     * {@link LocationManager#NETWORK_PROVIDER} if network provider is available, else null
     */
    public static String getLocationProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Providers are tried in fixed order: GPS, then passive, then network. Callers must handle
        // null when none is enabled.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            return LocationManager.PASSIVE_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }
    }

    /**
     * Checks if location accuracy in high.
     *
     * @param context {@link Context} used for getting the location data.
     * @return True if accuracy is high or GPS is being used, else false.
     */
    public static boolean isLocationAccuracyHigh(Context context) {
        int locationAccuracy = getLocationAccuracy(context);
        // location mode is high accuracy.
        return locationAccuracy == LOCATION_MODE_HIGH_ACCURACY ||
                // Location is set on device and GPS is being used.
                locationAccuracy == LOCATION_MODE_SENSORS_ONLY;
    }

    /**
     * Checks location accuracy.
     *
     * @param context {@link Context} used for getting the location data.
     * @return One of the Location modes for API >= 19, else returns
     * LOCATION_MODE_HIGH_ACCURACY if GPS and Network Providers  are avaiable
     * LOCATION_MODE_SENSORS_ONLY if GPS is available
     * LOCATION_MODE_BATTERY_SAVING if Network provider is available
     * LOCATION_MODE_OFF if neither GPS nor Network provider is available for API < 19.
     */
    public static int getLocationAccuracy(Context context) {
        int locationAccuracy = LOCATION_MODE_OFF;

        // Supports API level 19 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationAccuracy = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                HTLogger.e(TAG, "Exception occurred while detecting getAccuracy: " + e.getMessage());
                // A missing setting reports location off, the same as isLocationEnabled.
                return LOCATION_MODE_OFF;
            }
        }
        // For API < 19
        else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Both GPS and Network providers are enabled on the device.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    return LOCATION_MODE_HIGH_ACCURACY;
                }
                // Only GPS Provider is enabled.
                else {
                    return LOCATION_MODE_SENSORS_ONLY;
                }
            }
            // Only Network provider is enabled.
            else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return LOCATION_MODE_BATTERY_SAVING;
            }
            // Neither of Network Provider nor GPS Provider available.
            else {
                return LOCATION_MODE_OFF;
            }
        }
        // Any system mode not listed, including off, maps to LOCATION_MODE_OFF.
        switch (locationAccuracy) {
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                return LOCATION_MODE_HIGH_ACCURACY;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                return LOCATION_MODE_BATTERY_SAVING;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                return LOCATION_MODE_SENSORS_ONLY;
            default:
                return LOCATION_MODE_OFF;
        }
    }

    /**
     * {@link android.location.Location Locations} are said to be mock if the location is not updated by the
     * devices GPS system but is manually set in the application.
     *
     * @param location {@link Location} to be checked.
     * @return True if location is a mock location, else false, for API < 18 returns false.
     */
    public static boolean isMockLocation(Location location) {
        // A null location, or any device below API 18, gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location != null && location.isFromMockProvider();
    }

    /**
     * Returns true if the a mock location was allowed manually in the device settings,
     *
     * @param context {@link Context} used for getting the location data.
     * @return True if mock location is enabled else false.
     */
    public static Boolean isMockLocationEnabled(Context context) {
        return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    public static boolean areLocationsSame(LatLng oldLocation, LatLng newLocation) {

        // A missing location is never the same as anything, including another missing one.
        if(oldLocation == null || newLocation == null)
            return false;

        double oldLat = oldLocation.latitude;
        double newLat = newLocation.latitude;
        double oldLon = oldLocation.longitude;
        double newLon = newLocation.longitude;

        // Compare coordinates rounded to 5 decimal places.
        oldLat = Math.round(oldLat * 100000) / 100000.0;
        // Math.round rounds half up. For example, 12.345671 and 12.345674 both become 12.34567 and
        // match, but 12.345674 and 12.345676 round to 12.34567 and 12.34568 and do not.
        newLat = Math.round(newLat * 100000) / 100000.0;
        oldLon = Math.round(oldLon * 100000) / 100000.0;
        newLon = Math.round(newLon * 100000) / 100000.0;

        if (oldLat == newLat && oldLon == newLon) {
            return true;
        } else
            return false;
    }

    public static boolean areLocationsNearby(LatLng oldLocation, LatLng newLocation) {
        if(oldLocation == null || newLocation == null)
            return false;

        double oldLat = oldLocation.latitude;
        double newLat = newLocation.latitude;
        double oldLon = oldLocation.longitude;
        double newLon = newLocation.longitude;

        // Coordinates in thousandths of a degree; nearby means at most one unit apart.
        oldLat = Math.round(oldLat * 1000);
        newLat = Math.round(newLat * 1000);
        oldLon = Math.round(oldLon * 1000);
        newLon = Math.round(newLon * 1000);

        // Latitude and longitude are checked separately, so the area is a square, not a circle.
        // For example, latitudes 12.3454 and 12.3466 round to 12345 and 12347, a gap of 2, so they
        // are not nearby.
        if ((Math.abs(oldLat - newLat) <= 1) && (Math.abs(oldLon - newLon) <= 1)) {
            return true;
        } else
            return false;
    }

    /**
     * Both locations must hold at least two coordinates, or the index reads fail.
     */
    public static boolean areLocationsNearby(GeoJSONLocation geoJSONLocation, GeoJSONLocation lastLocation) {
        if (geoJSONLocation == null || lastLocation == null)
            return false;

        double[] coords = geoJSONLocation.getCoordinates();
        double[] lastCoords = lastLocation.getCoordinates();

        // A zero in any coordinate is treated as a missing fix, so those points never count as
        // nearby.
        if (coords[0] == 0.0 || coords[1] == 0.0 || lastCoords[0] == 0.0 || lastCoords[1] == 0.0)
            return false;

        // GeoJSON orders coordinates longitude first, so index 1 is latitude and index 0 is
        // longitude.
        double oldLat = lastCoords[1];
        double newLat = coords[1];
        double oldLon = lastCoords[0];
        double newLon = coords[0];

        // Coordinates in thousandths of a degree; nearby means at most one unit apart.
        oldLat = Math.round(oldLat * 1000);
        newLat = Math.round(newLat * 1000);
        oldLon = Math.round(oldLon * 1000);
        newLon = Math.round(newLon * 1000);

        if ((Math.abs(oldLat - newLat) <= 1) && (Math.abs(oldLon - newLon) <= 1)) {
            return true;
        } else
            return false;
    }

    public static void checkIfLocationIsEnabled(GoogleApiClient mGoogleApiClient, LocationRequest mLocationRequest, ResultCallback<LocationSettingsResult> locationSettingsResultCallback) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        // The check runs asynchronously; the outcome only reaches the given callback, not this
        // method's caller.
        result.setResultCallback(locationSettingsResultCallback);

    }
}

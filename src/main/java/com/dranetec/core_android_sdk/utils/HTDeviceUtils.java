package com.dranetec.core_android_sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;

/**
 * Utility class for extracting data related to the device such as make, model number,
 * battery state, network operator etc.
 *
 */
public class HTDeviceUtils {
    public static final int INVALID_BATTERY_PERCENTAGE = -1;

    public static final String BATTERY_STATUS_DISCHARGING = "discharging";
    public static final String BATTERY_STATUS_CHARGING = "charging";
    public static final String BATTERY_STATUS_NOT_CHARGING = "not_charging";
    public static final String BATTERY_STATUS_FULL = "full";
    public static final String BATTERY_STATUS_UNKNOWN = "unknown";

    public static final String BATTERY_POWER_SOURCE_BATTERY = "battery";
    public static final String BATTERY_POWER_SOURCE_AC = "ac";
    public static final String BATTERY_POWER_SOURCE_USB = "usb";
    public static final String BATTERY_POWER_SOURCE_WIRELESS = "wireless";
    public static final String BATTERY_POWER_SOURCE_UNKNOWN = "unknown";

    /**
     * True only for ConnectionResult.SUCCESS; any other status code, including ones the user can
     * resolve, counts as unavailable.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the Google Play Services availability status code of the device.
     */
    public static int getPlayServicesError(Context context)
    {
        // Returns the raw status code, so SUCCESS also comes back from here and callers must
        // compare it themselves.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * Checks the google play services version
     *
     * @param context {@link Context} of the application
     * @return the version code of Google Play Services, or an empty string if it is not installed
     */
    public static String getPlayServicesVersion(Context context) {
        try {
            return Integer.toString(context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails.
        return "";
    }

    public static String getDeviceId(Context context) {
        String device_uuid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so callers always get a non-null string, possibly empty.
        return (device_uuid != null)? device_uuid:"";
    }

    /**
     * Retrieves the Android OS version
     *
     * @return Android OS version
     */
    public static String getOSVersion() {
          return Build.VERSION.RELEASE;
    }

    /**
     * Retrieves the DraneTec version
     *
     * @return DraneTec version
     */
    public static String getSDKVersion() {
        // Hard-coded; must be changed by hand with each SDK release.
        return "0.8.0";
    }

    /**
     * Retieves the Android device model
     *
     * @return Android device model
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Retrieves the Android device hardware
     *
     * @return Android device hardware
     */
    public static String getDeviceHardware() {
        return Build.HARDWARE;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Retrieves the DraneTec device platform
     *
     * @return DraneTec device platform
     */
    public static String getSDKPlatform() {
        return "Android";
    }

    /**
     * The value is the percentage as a decimal string, for example "57.0", or a negative number
     * when unavailable.
     */
    public HashMap<String, String> getBatteryHeader(Context context) {
        double batteryPercentage = getBatteryPercentage(context);
        HashMap<String, String> batteryHeader = new HashMap<>();
        batteryHeader.put("Battery", Double.toString(batteryPercentage));
        return batteryHeader;
    }

    /**
     * Retrieves the battery percentage
     *
     * @param context {@link Context} of the application
     * @return the battery percentage, or a negative value if it is unavailable
     */
    public double getBatteryPercentage(Context context) {
        // A null receiver only reads the last sticky battery broadcast; nothing stays registered.
        Intent batteryIntent = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            // Returns -1 when no battery broadcast is available.
            return INVALID_BATTERY_PERCENTAGE;
        }
        int rawBatteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        double batteryFractionLeft = INVALID_BATTERY_PERCENTAGE;
        // A missing level or a zero or missing scale leaves the fraction at -1, so the result is
        // -100.
        if (rawBatteryLevel >= 0 && scale > 0) {
            // Level and scale are device-defined. For example, level 45 with scale 50 gives 0.9,
            // returned as 90.0.
            batteryFractionLeft = rawBatteryLevel / scale;
        }
        return batteryFractionLeft * 100;
    }

    /**
     * Retrieves the battery charging status
     *
     * @param context {@link Context} of the application
     * @return BATTERY_STATUS_CHARGING, BATTERY_STATUS_DISCHARGING, BATTERY_STATUS_NOT_CHARGING or BATTERY_STATUS_FULL matching the battery status, else BATTERY_STATUS_UNKNOWN
     */
    public String getBatteryChargingStatus(Context context) {
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return BATTERY_STATUS_UNKNOWN;
        }
        // A missing status extra reads as 0, which matches no case and maps to unknown.
        int batteryStatusCode = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        switch (batteryStatusCode) {
            case BatteryManager.BATTERY_STATUS_FULL:
                return BATTERY_STATUS_FULL;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return BATTERY_STATUS_CHARGING;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return BATTERY_STATUS_DISCHARGING;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return BATTERY_STATUS_NOT_CHARGING;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                return BATTERY_STATUS_UNKNOWN;
        }
    }

    /**
     * Retrieves the battery power source
     *
     * @param context {@link Context} of the application
     * @return BATTERY_POWER_SOURCE_BATTERY if unplugged, BATTERY_POWER_SOURCE_AC, BATTERY_POWER_SOURCE_USB or BATTERY_POWER_SOURCE_WIRELESS matching the charger, else BATTERY_POWER_SOURCE_UNKNOWN
     */
    public String getBatteryPowerSource(Context context) {
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return BATTERY_POWER_SOURCE_UNKNOWN;
        }
        // 0 means unplugged; a missing extra reads as -1 and maps to unknown.
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        switch (plugged) {
            case 0:
                return BATTERY_POWER_SOURCE_BATTERY;
            case BatteryManager.BATTERY_PLUGGED_AC:
                return BATTERY_POWER_SOURCE_AC;
            case BatteryManager.BATTERY_PLUGGED_USB:
                return BATTERY_POWER_SOURCE_USB;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return BATTERY_POWER_SOURCE_WIRELESS;
            default:
                return BATTERY_POWER_SOURCE_UNKNOWN;
        }
    }

    /**
     * Is power saver mode enabled.
     *
     * @param context {@link Context} of the application
     * @return True - if power saver mode is enabled.
     * False - if power saver mode is disabled.
     * Null - if power saver mode is unfound or unsupported.
     */
    public Boolean isPowerSaverModeEnabled(Context context) {
        // Tri-state result: callers must null-check before unboxing to boolean.
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

        // Power saver mode can only be queried from Lollipop on; older devices and a missing
        // PowerManager both give null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  && powerManager != null) {
            return powerManager.isPowerSaveMode();
        } else {
            return null;
        }
    }

    /**
     * Checks application's version
     *
     * @param context {@link Context} of the application
     * @return the version of the application
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(context), PackageManager.GET_META_DATA);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string means the app's own package lookup failed.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            // Any failure, including a missing telephony service, gives an empty string.
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager == null)
                return "";

            // Upper-cased with the device's default locale.
            return telephonyManager.getNetworkOperatorName().toUpperCase();
        } catch (Exception e) {
            // Operator name is unavailable; fall through to the empty default.
        }
        return "";
    }
}

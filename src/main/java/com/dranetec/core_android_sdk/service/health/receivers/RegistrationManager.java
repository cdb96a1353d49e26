/*
 * Registers and unregisters the health broadcast receivers at runtime; these receivers feed the
 * service event bus. registerReceivers builds one receiver per concern, gives each its own intent
 * filter and keeps it in a field. unregisterReceivers later reads those same fields, so both calls
 * must be made on the same instance, in that order, and against the context passed at
 * construction.
 */
package com.dranetec.core_android_sdk.service.health.receivers;

import static android.content.Intent.ACTION_AIRPLANE_MODE_CHANGED;
import static android.content.Intent.ACTION_BATTERY_LOW;
import static android.content.Intent.ACTION_BATTERY_OKAY;
import static android.content.Intent.ACTION_DATE_CHANGED;
import static android.content.Intent.ACTION_MY_PACKAGE_REPLACED;
import static android.content.Intent.ACTION_POWER_CONNECTED;
import static android.content.Intent.ACTION_POWER_DISCONNECTED;
import static android.content.Intent.ACTION_SHUTDOWN;
import static android.content.Intent.ACTION_TIMEZONE_CHANGED;
import static android.content.Intent.ACTION_TIME_CHANGED;
import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.PowerManager;

import com.dranetec.core_android_sdk.logger.HTLogger;

import java.util.Arrays;
import java.util.List;

public class RegistrationManager {
    private static final String TAG = RegistrationManager.class.getSimpleName();

    private final Context mContext;

    /**
     * Each receiver field stays null until registerReceivers runs, and a repeat call replaces it
     * with a fresh instance.
     */
    private BatteryEventReceiver mBatteryReceiver;
    private BootEventReceiver mBootReceiver;
    private HTOtherHealthEventsReceiver mConfigurationUpdatesReceiver;
    private ReachabilityEventReceiver mReachabilityReceiver;
    private DeviceModeEventReceiver mDeviceModeReceiver;
    private LocationProviderChangeReceiver mLocationProviderReceiver;

    public RegistrationManager(Context context) {
        mContext = context;
    }

    public void registerReceivers() {
        HTLogger.i(TAG, "Registering dynamic receivers");

        mBootReceiver = new BootEventReceiver();
        mContext.registerReceiver(mBootReceiver, new IntentFilter(ACTION_SHUTDOWN));

        mBatteryReceiver = new BatteryEventReceiver();
        // One filter carries all four power actions, so a single battery receiver handles plugging
        // in, unplugging, and low or recovered battery levels.
        IntentFilter powerStateFilter = new IntentFilter(ACTION_POWER_CONNECTED);
        powerStateFilter.addAction(ACTION_POWER_DISCONNECTED);
        powerStateFilter.addAction(ACTION_BATTERY_LOW);
        powerStateFilter.addAction(ACTION_BATTERY_OKAY);

        mContext.registerReceiver(mBatteryReceiver, powerStateFilter);

        mReachabilityReceiver = new ReachabilityEventReceiver();
        IntentFilter reachabilityFilter = new IntentFilter(CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReachabilityReceiver, reachabilityFilter);

        mConfigurationUpdatesReceiver = new HTOtherHealthEventsReceiver();
        // Time, date, timezone, airplane mode and package replacement changes all share one filter
        // and one receiver.
        IntentFilter configurationChangeFilter = new IntentFilter(ACTION_TIMEZONE_CHANGED);
        configurationChangeFilter.addAction(ACTION_TIME_CHANGED);
        configurationChangeFilter.addAction(ACTION_DATE_CHANGED);
        configurationChangeFilter.addAction(ACTION_AIRPLANE_MODE_CHANGED);
        configurationChangeFilter.addAction(ACTION_MY_PACKAGE_REPLACED);
        mContext.registerReceiver(mConfigurationUpdatesReceiver, configurationChangeFilter);

        mDeviceModeReceiver = new DeviceModeEventReceiver();
        IntentFilter deviceModeFilter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        deviceModeFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        mContext.registerReceiver(mDeviceModeReceiver, deviceModeFilter);

        // Location provider changes get a receiver of their own.
        mLocationProviderReceiver = new LocationProviderChangeReceiver();
        mContext.registerReceiver(mLocationProviderReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void unregisterReceivers() {
        HTLogger.i(TAG, "Unregistering dynamic receivers");
        // The list is built from the current fields, in registration order. Arrays.asList accepts
        // null entries, so receivers that were never registered still appear here.
        List<BroadcastReceiver> broadcastReceivers = Arrays.asList(
                mBootReceiver,
                mBatteryReceiver, mReachabilityReceiver,
                mConfigurationUpdatesReceiver, mDeviceModeReceiver,
                mLocationProviderReceiver);
        for (BroadcastReceiver receiver : broadcastReceivers) {
            // Unregistering a receiver that isn't registered raises IllegalArgumentException.
            // Catching it per receiver lets the loop go on to the remaining receivers instead of
            // stopping at the first failure.
            try {
                mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // A null entry is logged as "null" rather than dereferenced.
                HTLogger.w(TAG, "Cannot unregister receiver " + (receiver != null ? receiver.getClass().getSimpleName() : "null"));
            }
        }
    }
}

/*
 * Holds the SDK configuration as one lazily built process-wide instance. getConfig fills it with
 * each section's defaults, then reads the base API host from private shared preferences, falling
 * back to a string resource, and derives the endpoint URLs from that host. updateBaseUrl persists
 * a new host and re-derives the URLs, so later reads see them.
 */
package com.dranetec.core_android_sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetec.core_android_sdk.R;

import java.io.Serializable;
import java.util.Locale;

public class HTConfig implements Serializable {
    private static final String BASE_API_URL = "base_API_URL";

    /**
     * Cached instance; it stays null until the first getConfig call, which also opens sStorage.
     */
    private static HTConfig sConfig;

    private static SharedPreferences sStorage;

    @SuppressWarnings("unused")
    public TransmissionConfig transmissionConfig;

    @SuppressWarnings("unused")
    public LocationConfig locationConfig;

    @SuppressWarnings("unused")
    public ActivityConfig activityConfig;

    @SuppressWarnings("unused")
    public DispatchConfig dispatchConfig;

    @SuppressWarnings("unused")
    public HealthCheckServiceConfig healthCheckServiceConfig;

    @SuppressWarnings("WeakerAccess")
    public String baseApiUrl;

    @SuppressWarnings("unused")
    public String deviceRegistrationUrl;

    @SuppressWarnings("unused")
    public String authenticationUrl;


    @SuppressWarnings("unused")
    private static HTConfig defaultConfig(){
        HTConfig result = new HTConfig();
        result.transmissionConfig = TransmissionConfig.defaultConfig();
        result.locationConfig = LocationConfig.defaultConfig();
        result.dispatchConfig = DispatchConfig.defaultConfig();
        result.healthCheckServiceConfig = HealthCheckServiceConfig.defaultConfig();
        result.activityConfig = ActivityConfig.defaultConfig();
        return result;
    }

    public static HTConfig getConfig(Context context){
        if (sConfig == null){
            sConfig = defaultConfig();
            if (sStorage == null){
                sStorage = context.getSharedPreferences(HTConfig.class.getName(), Context.MODE_PRIVATE);
            }
            sConfig.baseApiUrl = sStorage.getString(BASE_API_URL, context.getString(R.string.base_api_url));
            setApiUrls(sConfig.baseApiUrl);
        }
        return sConfig;
    }

    /**
     * Writes into the static sConfig rather than an instance, so getConfig must have run and
     * transmissionConfig must be set; updateBaseUrl therefore changes sConfig's URLs whatever
     * instance it is called on.
     */
    private static void setApiUrls(String baseUrl){
        sConfig.deviceRegistrationUrl = String.format(Locale.US, "https://%s/old_register", baseUrl);
        sConfig.authenticationUrl = String.format(Locale.US, "https://%s/old_authenticate", baseUrl);
        sConfig.transmissionConfig.eventApiUrl = String.format(Locale.US, "https://%s/events", baseUrl);
    }

    @SuppressWarnings("unused")
    public void updateBaseUrl(String url){
        baseApiUrl = url;
        // sStorage is assigned only inside getConfig, so this needs getConfig to have run first;
        // apply() saves the preference asynchronously.
        sStorage.edit().putString(BASE_API_URL, url).apply();
        setApiUrls(url);
    }

}

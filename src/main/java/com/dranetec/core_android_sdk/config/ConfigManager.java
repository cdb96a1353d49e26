/*
 * Keeps the current Config in memory and mirrors it as a JSON string under one key in a private
 * SharedPreferences file. The constructor and updateConfig both replace the held Config and
 * persist it immediately. The static reader parses that string back and falls back to defaults
 * before anything has been written.
 */
package com.dranetec.core_android_sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dranetec.core_android_sdk.networking.http.HTGson;

public class ConfigManager {
    public Config config;
    public Context context;

    public static String CONFIG_KEY = "config_ey";
    private static final String PREFERENCES_NAME = "core_sdk_config";
    private static final String TAG = ConfigManager.class.getSimpleName();

    public ConfigManager(Config config, Context context) {
        this.config = config;
        this.context = context;
        persistConfig();
    }

    public void updateConfig(Config config) {
        this.config = config;
        persistConfig();
    }

    /**
     * Serializes with HTGson so the stored string matches what getConfigFromPersistenceStore
     * parses; apply() updates the in-memory preferences at once and writes to disk in the
     * background without reporting failure.
     */
    public void persistConfig() {

        Gson gson = HTGson.gson();
        String serializedObj = gson.toJson(config);
        SharedPreferences sharedPref = this.context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(CONFIG_KEY, serializedObj);
        editor.apply();
    }

    /**
     * Reads what persistConfig stored, or the default config when nothing is stored.
     */
    public static Config getConfigFromPersistenceStore(Context context) {
        String serializedObj = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(CONFIG_KEY, null);
        if (serializedObj == null) {
            return Config.defaultConfig();
        }
        // Uses the same HTGson instance as persistConfig so field names round-trip.
        return HTGson.gson().fromJson(serializedObj, Config.class);
    }
}

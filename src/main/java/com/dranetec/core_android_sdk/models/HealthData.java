/*
 * Payload for health events: a status value, such as an outage or resumption code, plus an
 * optional hint. Two payloads are equal only when both fields match. HINT_FOR_ACTIONS maps several
 * system broadcast actions to short hint strings that callers can pass as the hint.
 */
package com.dranetec.core_android_sdk.models;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class HealthData implements EventData {
    private static final String HARDWARE_FAILURE = "outage.hardware";
    public static final String SOFTWARE_FAILURE = "outage.software";
    public static final String NETWORK_OUTAGE = "outage.network";

    private static final String HARDWARE_RESOLUTION = "resumption.hardware";
    public static final String SOFTWARE_RESOLUTION = "resumption.software";
    public static final String NETWORK_RESTORED = "resumption.network";

    public static final String STATUS_UPDATE = "status.update";

    public static final String PERMISSION_DENIED = "outage.denied";
    public static final String PERMISSION_GRANTED = "resumption.granted";

    /**
     * Keys are Intent action strings; a lookup for any other action returns null.
     */
    public static final Map<String, String> HINT_FOR_ACTIONS = new HashMap<>(4);

    static {
        HINT_FOR_ACTIONS.put(Intent.ACTION_MY_PACKAGE_REPLACED, "application.updated");
        HINT_FOR_ACTIONS.put(Intent.ACTION_LOCALE_CHANGED, "locale.changed");
        HINT_FOR_ACTIONS.put(Intent.ACTION_TIME_CHANGED, "time.changed");
        HINT_FOR_ACTIONS.put(Intent.ACTION_DATE_CHANGED, "date.changed");
        HINT_FOR_ACTIONS.put(Intent.ACTION_TIMEZONE_CHANGED, "timezone.changed");
    }

    private final String hint;
    public final String value;

    /* package */ HealthData(@NonNull String value, @Nullable String hint) {
        this.value = value;
        this.hint = hint;
    }

    /**
     * Package-private codes used by the tracking paused and resumed notifications.
     */
    static final String TRACKING_PAUSED = "outage.paused";
    static final String TRACKING_RESUMED = "resumption.resumed";

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HealthData)) {
            return false;
        }

        HealthData that = (HealthData) o;

        // Hints match when both are null or both are equal strings; an empty hint and a null hint
        // differ, so those payloads are not equal.
        return value.equals(that.value) &&
               ((hint == null && that.hint == null) ||
                (hint != null && hint.equals(that.hint)));
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        // A null hint adds 0, which keeps two payloads that equals accepts with null hints on the
        // same hash.
        result = result * 31 + ((hint == null) ? 0 : hint.hashCode());
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "HealthData{" +
               "value='" + value + '\'' +
               ", hint='" + hint + '\'' +
               '}';
    }
}

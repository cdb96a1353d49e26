/*
 * Builds Event objects for one device from platform location fixes, activity transitions, activity
 * recognition results and health actions. Each event gets a random UUID id, a formatted wall-clock
 * time and a number from a counter shared by every factory in the process. Location and activity
 * events turn the sample's elapsed-realtime stamp into wall-clock time, while health events use
 * the current time.
 */
package com.dranetec.core_android_sdk.models;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;
import com.dranetec.core_android_sdk.utils.HTDateTimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class EventFactory {
    /**
     * Only sizes the map; the static block puts seven activity types into it.
     */
    private static final int TRACKED_ACTIVITIES_NUMBER = 7;
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, String> ACTIVITY_MAPPING = new HashMap<>(TRACKED_ACTIVITIES_NUMBER);
    private static final int NANOS_TO_MILLIS = 1000000;
    /**
     * Static, so registry numbers rise across all factories, starting at 1 for the first event;
     * the counter is not persisted and restarts with the process.
     */
    private static final AtomicInteger sRegistry;
    private final String mDeviceId;
    /**
     * Zero lets every detected activity through the confidence check.
     */
    private int mConfidenceThreshold = 0;

    static {
        ACTIVITY_MAPPING.put(DetectedActivity.WALKING, "walk");
        ACTIVITY_MAPPING.put(DetectedActivity.UNKNOWN, "moving");
        ACTIVITY_MAPPING.put(DetectedActivity.STILL, "stop");
        ACTIVITY_MAPPING.put(DetectedActivity.RUNNING, "run");
        ACTIVITY_MAPPING.put(DetectedActivity.ON_FOOT, "walk");
        ACTIVITY_MAPPING.put(DetectedActivity.ON_BICYCLE, "cycle");
        ACTIVITY_MAPPING.put(DetectedActivity.IN_VEHICLE, "drive");
        sRegistry = new AtomicInteger(0);
    }

    public EventFactory(String deviceId) {
        mDeviceId = deviceId;
    }

    @SuppressWarnings("unused")
    public EventFactory setConfidenceThreshold(@IntRange(from = 0, to = 99) int confidenceThreshold
    ) {
        mConfidenceThreshold = confidenceThreshold;
        return this;
    }

    public Event getLocationEventFromLocation(Location location) {
        LocationData data = new LocationData(
            location.getSpeed(),
            location.getBearing(),
            location.getAccuracy(),
            location.getAltitude(),
            new GeoJSONLocation(location.getLongitude(), location.getLatitude())
        );
        return getEventWithData(data, location.getElapsedRealtimeNanos(), "location");
    }

    private Event getEventWithData(EventData eventData, long recordedAtNanos, String eventType) {
        UUID uuid = UUID.randomUUID();
        String eventId = uuid.toString();
        // Converts sample age from nanoseconds to milliseconds: a fix stamped 2,500,000,000 ns
        // before now gives timeDif 2500, so recordedAt lands two and a half seconds before the
        // current wall-clock time.
        long timeDif = (SystemClock.elapsedRealtimeNanos() - recordedAtNanos) / NANOS_TO_MILLIS;
        Date recordedAt = new Date(System.currentTimeMillis() - timeDif);
        // incrementAndGet keeps numbers unique even when several threads create events at once.
        int registryNo = sRegistry.incrementAndGet();
        return new Event(eventId, HTDateTimeUtils.getFormattedTime(recordedAt), mDeviceId, registryNo, eventType, eventData);
    }

    public Event getActivityEvent(ActivityTransitionEvent transitionEvent) {
        // No filtering happens on this path, so an unmapped transition type produces ActivityData
        // with a null name.
        ActivityData data = new ActivityData(ACTIVITY_MAPPING.get(transitionEvent.getActivityType()));
        return getEventWithData(data, transitionEvent.getElapsedRealTimeNanos(), "activity");
    }

    /**
     * Method returns Activity event if the most probable activity is a tracked one and its
     * confidence is at least {@code mConfidenceThreshold}.
     * @param result Parameter for getting corresponding event
     * @return either event or {@code null}
     * */
    public Event getActivityEvent(ActivityRecognitionResult result) {
        DetectedActivity mostProbableActivity = result.getMostProbableActivity();
        // With a threshold of 75, a most probable STILL at confidence 80 yields a stop event,
        // while confidence 70, or an unmapped type at any confidence, returns null.
        if (ACTIVITY_MAPPING.get(mostProbableActivity.getType()) != null && mostProbableActivity.getConfidence() >= mConfidenceThreshold) {
            EventData data = new ActivityData(ACTIVITY_MAPPING.get(mostProbableActivity.getType()));
            // The result stamp is in milliseconds, so it is scaled up to nanoseconds to reuse
            // getEventWithData's conversion.
            return getEventWithData(data, result.getElapsedRealtimeMillis() * NANOS_TO_MILLIS, "activity");
        } else return null;
    }

    /**
     * Some of hints (aka Android ACTION) are long unfolding, so we'd better have some hints
     * with predefined strings. If you wanna be more specific, simply use your own string.
     * @param action for necessary Health status
     * @see HealthData#HINT_FOR_ACTIONS
     * */
    public Event getHealthEvent(String action, @Nullable String hint) {
        UUID uuid = UUID.randomUUID();
        String eventId = uuid.toString();
        // There is no sample stamp here, so the event time is simply now.
        Date date = new Date(System.currentTimeMillis());
        int registryNo = sRegistry.incrementAndGet();
        HealthData healthData = new HealthData(action, hint);
        return new Event(eventId, HTDateTimeUtils.getFormattedTime(date), mDeviceId, registryNo, "health", healthData);
    }
}

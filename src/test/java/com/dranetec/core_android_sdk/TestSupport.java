package com.dranetec.core_android_sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dranetec.core_android_sdk.pipelines.PipelineCallback;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays Android's main thread while network answers arrive on Volley's own threads.
 */
public class TestSupport {

    /** Counts how a pipeline ended. */
    public static class Outcomes implements PipelineCallback {
        public final AtomicInteger successes = new AtomicInteger();
        public final AtomicInteger errors = new AtomicInteger();

        @Override
        public void onSuccess() {
            successes.incrementAndGet();
        }

        @Override
        public void onError(Error error) {
            errors.incrementAndGet();
        }
    }

    /**
     * Lets a second pass on the main looper for every 20 ms of real time until the condition
     * holds; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int step = 0; !condition.call(); step++) {
            assertTrue("timed out", step < 500);
            pass(1);
        }
    }

    public static void pass(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    /** A GPS fix taken now. */
    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}

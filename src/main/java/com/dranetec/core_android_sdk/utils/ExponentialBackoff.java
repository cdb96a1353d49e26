package com.dranetec.core_android_sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable on a looper after a delay that grows by the multiplier with each failure, never
 * past the maximum.
 */
public class ExponentialBackoff {

    private final long maximumDelay;
    private final int multiplier;
    private final Handler handler;
    private final Runnable runnable;
    private long currentDelay;
    private int retryCounter;

    public ExponentialBackoff(long initialDelay, long maximumDelay, int multiplier, Looper looper, Runnable runnable) {
        this.currentDelay = initialDelay;
        this.maximumDelay = maximumDelay;
        this.multiplier = multiplier;
        this.handler = new Handler(looper);
        this.runnable = runnable;
    }

    /**
     * Runs the runnable once the current delay has passed.
     */
    public void start() {
        handler.postDelayed(runnable, currentDelay);
    }

    /**
     * Counts a failure, grows the delay and schedules the runnable again.
     */
    public void notifyFailed() {
        retryCounter++;
        currentDelay = Math.min(currentDelay * multiplier, maximumDelay);
        start();
    }

    /**
     * Cancels what is pending.
     */
    public void stop() {
        handler.removeCallbacks(runnable);
    }

    public int getRetryCounter() {
        return retryCounter;
    }
}

package com.dranetec.core_android_sdk.service.transmission;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a runnable once, on the main looper, when the delay has passed since the last call with the
 * same key.
 */
public class Debouncer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void debounce(String key, Runnable runnable, long delayMillis) {
        // The interned key is the token of the pending runnable, so an equal key finds it.
        String token = key.intern();
        handler.removeCallbacksAndMessages(token);
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis);
    }
}

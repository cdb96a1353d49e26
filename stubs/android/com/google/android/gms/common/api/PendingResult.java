/*
 * Stand-in for Google Play services (the Play services app on a device is a host program that is
 * not rebuilt here): only the members that this SDK calls.
 */
package com.google.android.gms.common.api;

/**
 * A result that is already known; the callback gets it at once.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}

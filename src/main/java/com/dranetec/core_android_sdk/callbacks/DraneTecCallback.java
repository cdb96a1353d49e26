/*
 * Abstract callback whose subclasses receive either a non-null success response or a non-null
 * error response.
 */
package com.dranetec.core_android_sdk.callbacks;

import android.support.annotation.NonNull;

public abstract class DraneTecCallback {
    public abstract void onSuccess(@NonNull SuccessResponse response);

    public abstract void onError(@NonNull ErrorResponse errorResponse);
}

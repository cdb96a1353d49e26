/*
 * Carries an activity transition reported by the location services onto the service event bus,
 * tagged with the "activity" event type.
 */
package com.dranetec.core_android_sdk.service.activity;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

class ActivityChangeEvent extends BaseMessageEvent {

    final ActivityTransitionEvent mResult;

    ActivityChangeEvent(ActivityTransitionEvent result) {
        super("activity");
        mResult = result;
    }

}

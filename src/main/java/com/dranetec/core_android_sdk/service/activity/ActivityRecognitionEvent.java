/*
 * Wraps an activity recognition result as a bus message typed "activity", the same type string the
 * transition event passes.
 */
package com.dranetec.core_android_sdk.service.activity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

class ActivityRecognitionEvent extends BaseMessageEvent {

    final ActivityRecognitionResult mRecognitionResult;

    ActivityRecognitionEvent(ActivityRecognitionResult recognitionResult) {
        super("activity");
        mRecognitionResult = recognitionResult;
    }

}

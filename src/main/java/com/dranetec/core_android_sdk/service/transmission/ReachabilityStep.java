/*
 * First pipeline stage. It reports true only when the device has an internet connection and the
 * SDK state says the heartbeat is connected. The answer is always returned as an already-completed
 * task, so this step never faults.
 */
package com.dranetec.core_android_sdk.service.transmission;

import android.content.Context;

import bolts.Task;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;
import com.dranetec.core_android_sdk.utils.HTNetworkUtils;

public class ReachabilityStep implements PipelineStep<Void, Boolean> {

    private static final String TAG = ReachabilityStep.class.getSimpleName();
    Context context;
    CoreSDKState coreSDKState;

    public ReachabilityStep(Context context, CoreSDKState coreSDKState) {
        this.context = context;
        this.coreSDKState = coreSDKState;
    }

    @Override
    public Task<Boolean> execute(Void aVoid) {
        HTLogger.i(TAG, "executing reachability step");

        // Both checks are read each time the step runs, so every pass sees the current connection
        // state.
        Boolean isReachable = HTNetworkUtils.isInternetConnected(this.context);
        Boolean isHeartbeatReachable = this.coreSDKState.isHeartbeatConnected();


        // A false from either check makes the pipeline call onError and skip reading the database.
        if (isReachable && isHeartbeatReachable) {
            HTLogger.i(TAG, "internet  and heartbeat is reachable");
            return Task.forResult(true);
        }

        HTLogger.e(TAG, "internet or heartbeat is not reachable");

        return Task.forResult(false);
    }
}

/*
 * Chains four steps into one transmission pass: reachability check, batch read from the database,
 * network post, and deletion of the posted batch. Each continuation runs the next step only when
 * the previous task produced a result. When the final stage sees a successful delete, it checks
 * the database and calls executePipelineWithCompletionHandler again while events remain. The
 * caller's single callback therefore gets onSuccess only after the store has been drained, or one
 * onError at the first failure.
 */
package com.dranetec.core_android_sdk.service.transmission;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.networking.NetworkManager;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.pipelines.Pipeline;
import com.dranetec.core_android_sdk.pipelines.PipelineCallback;
import com.dranetec.core_android_sdk.pipelines.PipelineStep;

import java.util.List;

public class TransmissionPipeline implements Pipeline {

    private static final String TAG = TransmissionPipeline.class.getSimpleName();

    public Config config;
    public DBHelper dbHelper;
    public Context context;
    public CoreSDKState coreSDKState;

    /**
     * The step types line up: each step's output type is the next step's input type, ending in a
     * Boolean from the delete step.
     */
    public PipelineStep<Void, Boolean> stepOne;
    public PipelineStep<Boolean, List<Event>> stepTwo;
    public PipelineStep<List<Event>, List<Event>> stepThree;
    public PipelineStep<List<Event>, Boolean> stepFour;

    public TransmissionPipeline(Context context, Config config, DBHelper dbHelper, CoreSDKState coreSDKState, NetworkManager networkManager) {

        this.config = config;
        this.context = context;
        this.dbHelper = dbHelper;
        this.coreSDKState = coreSDKState;

        stepOne = new ReachabilityStep(this.context, this.coreSDKState);
        stepTwo = new TransmissionReadDataBaseStep(this.context, this.config, this.dbHelper);
        stepThree = new TransmissionNetworkStep(this.context, networkManager, this.coreSDKState);
        stepFour = new TransmissionWriteDataBaseStep(this.context, this.config, this.dbHelper);
    }

    @Override
    public void executePipelineWithCompletionHandler(final PipelineCallback callback) {

        HTLogger.i(TAG, "executing transmission pipeline");

        // A stage that returns null ends the pass. Later stages then see neither an error nor a
        // result and pass null on. An unreachable network calls onError; an empty read finishes
        // without calling the callback.
        stepOne.execute(null).
                continueWithTask(new Continuation<Boolean, Task<List<Event>>>() {
                    @Override
                    public Task<List<Event>> then(Task<Boolean> task) throws Exception {

                        if (task.getError() != null) {
                            callback.onError(new Error(task.getError()));
                        } else if (task.getResult() == Boolean.TRUE) {
                            return stepTwo.execute(true);
                        } else {
                            callback.onError(new Error("internet or heartbeat is not reachable"));
                        }

                        return null;
                    }
                }).
                continueWithTask(new Continuation<List<Event>, Task<List<Event>>>() {
                    @Override
                    public Task<List<Event>> then(Task<List<Event>> task) throws Exception {

                        if (task.getError() != null) {
                            callback.onError(new Error(task.getError()));
                        } else if (task.getResult() != null) {
                            // The read batch is passed to the network step. A faulted read with a
                            // null error lands in neither branch above.
                            return stepThree.execute(task.getResult());
                        }

                        return null;
                    }
                }).
                continueWithTask(new Continuation<List<Event>, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(Task<List<Event>> task) throws Exception {

                        if (task.getError() != null) {
                            callback.onError(new Error(task.getError()));
                        } else if (task.getResult() != null) {
                            return stepFour.execute(task.getResult());
                        }

                        return null;
                    }
                }).continueWith(new Continuation<Boolean, Task<?>>() {
            @Override
            public Task<?> then(Task<Boolean> task) throws Exception {

                if (task.getError() != null) {
                    callback.onError(new Error(task.getError()));
                } else if (task.getResult() != null) {

                    // This recursion keeps draining the store. With 120 stored events and a batch
                    // size of 50, passes send 50, 50 and 20, and only then is onSuccess called.
                    // Any failing pass stops the loop.
                    if (dbHelper.numOfEvents() > 0) {
                        // Continue transmission pipeline
                        HTLogger.i(TAG, "more events in db so starting transmission pipeline again");
                        executePipelineWithCompletionHandler(callback);
                    } else {
                        HTLogger.i(TAG, "no events in db so stopping transmission pipeline");
                        callback.onSuccess();
                    }
                }

                return null;
            }
        });
    }
}

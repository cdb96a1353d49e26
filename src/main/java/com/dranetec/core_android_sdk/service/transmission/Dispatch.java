/*
 * Runs the transmission pipeline from two triggers: bus messages saying new events exist,
 * debounced so a burst of messages leads to one run, and a periodic loop on an Android Handler.
 * The constructor builds the pipeline and registers this object on the service bus, so messages
 * can start runs before startDispatch is called. startDispatch creates the Handler and schedules
 * the loop. stopDispatch must come after startDispatch, because it removes callbacks from that
 * Handler.
 */
package com.dranetec.core_android_sdk.service.transmission;

import android.content.Context;
import android.os.Handler;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.networking.NetworkManager;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.pipelines.PipelineCallback;
import com.dranetec.core_android_sdk.service.collection.EventsAvailableMsg;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;

import org.greenrobot.eventbus.Subscribe;

public class Dispatch {

    private static final String TAG = Dispatch.class.getSimpleName();

    public Config config;
    public DBHelper dbHelper;
    /**
     * Delays bus-triggered runs so that messages arriving close together lead to a single
     * dispatch.
     */
    private Debouncer debouncer;
    public Context context;
    public TransmissionPipeline transmissionPipeline;
    public CoreSDKState sdkState;

    private Handler transmissionHandler;
    private Runnable runnable;

    public Dispatch(Context context, Config config, DBHelper dbHelper, CoreSDKState sdkState, NetworkManager networkManager) {

        this.context = context;
        this.config = config;
        this.dbHelper = dbHelper;
        this.sdkState = sdkState;
        this.debouncer = new Debouncer();
        this.transmissionPipeline = new TransmissionPipeline(context, config,
                dbHelper, sdkState, networkManager);
        ServiceEventBus.registerObserver(this);
    }

    @Subscribe
    public void onEventsAvailableMessage(EventsAvailableMsg msg) {
        // Every message uses this one key, so all of them share one debounce slot. The delay
        // setting is multiplied by 1000 for milliseconds, so a setting of 3 gives 3000.
        this.debouncer.debounce("events_transmission", new Runnable() {
            @Override
            public void run() {
                dispatchEvents();
            }
        }, config.dispatchConfig.debounce.intValue() * 1000);
    }

    public void dispatchEvents() {
        // Every result is only logged. A full pass, including the repeated batches the pipeline
        // runs on its own, ends in one log line.
        transmissionPipeline.executePipelineWithCompletionHandler(new PipelineCallback() {

            @Override
            public void onSuccess() {
                HTLogger.i(TAG, "Posted event successfully");
            }

            @Override
            public void onError(Error error) {
                HTLogger.i(TAG, "Post events failed");
            }
        });
    }

    public void startDispatch() {

        HTLogger.i(TAG, "started transmission service");
        // The runnable reads transmissionHandler when it runs. The Handler is assigned below
        // before the first post, so the field is always set by then.
        runnable = new Runnable() {
            public void run() {

                dispatchEvents();
                // reschedule itself for periodic transmission
                transmissionHandler.postDelayed(this, config.dispatchConfig.frequency * 1000L);
            }
        };
        // The no-argument Handler binds to the calling thread's Looper, so every pass runs on that
        // thread.
        transmissionHandler = new Handler();

        // The first pass runs 5000 ms after start. Later passes follow at the configured
        // frequency.
        transmissionHandler.postDelayed(runnable, 5000);
    }

    /**
     * Ends the periodic loop that startDispatch began and takes no more bus messages.
     */
    public void stopDispatch() {
        transmissionHandler.removeCallbacks(runnable);
        ServiceEventBus.unregisterObserver(this);
    }

    /**
     * Only this object's reference is replaced. Later debounce delays and loop intervals read it,
     * but the pipeline and its steps keep the Config they were built with.
     */
    public void updateConfig(Config config) {
        this.config = config;
    }
}

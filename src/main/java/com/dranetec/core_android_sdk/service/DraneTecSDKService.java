/*
 * onCreate builds one CoreSDKState, DBHelper and NetworkManager and shares them among collection,
 * dispatch, heartbeat and the typed services; the collection pipeline is built first because
 * heartbeat and the typed services take it. onStartCommand only forwards a Config and posts an
 * action. Android always calls onCreate before the first onStartCommand, so the fields are set by
 * then. onDestroy stops the typed services first, then the parts that were always started.
 */
package com.dranetec.core_android_sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.config.ConfigManager;
import com.dranetec.core_android_sdk.config.HTConfig;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.networking.NetworkManager;
import com.dranetec.core_android_sdk.networking.NetworkManagerImpl;
import com.dranetec.core_android_sdk.persistence.DataStore;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.service.collection.CollectionPipeline;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.health.HealthServiceImpl;
import com.dranetec.core_android_sdk.service.health.receivers.RegistrationManager;
import com.dranetec.core_android_sdk.service.healthcheck.HealthCheckService;
import com.dranetec.core_android_sdk.service.heartbeat.HeartbeatService;
import com.dranetec.core_android_sdk.service.location.LocationServiceImpl;
import com.dranetec.core_android_sdk.service.transmission.Dispatch;
import com.dranetec.core_android_sdk.service.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's service. It builds the parts on the persisted Config and sets them going, hands each
 * Config it is started with to them, and posts the broadcast action it is started for on the bus.
 */
public class DraneTecSDKService extends Service {

    private static final String TAG = DraneTecSDKService.class.getSimpleName();

    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_ACTION = "action";

    private CollectionPipeline collectionPipeline;
    private Dispatch dispatch;
    private HeartbeatService heartbeatService;
    private HealthCheckService healthCheckService;
    private RegistrationManager registrationManager;
    /**
     * Filled once in onCreate with only the typed services named in the config.
     */
    private final List<HTService> services = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialized first so that every later step of creation can log.
        HTLogger.initialize(this);
        HTLogger.i(TAG, "creating dranetec core sdk service");

        CoreSDKState coreSDKState = new CoreSDKState(new DataStore(this));
        // onCreate uses the persisted Config; a Config carried by the intent only arrives
        // afterwards in onStartCommand.
        Config config = ConfigManager.getConfigFromPersistenceStore(this);
        DBHelper dbHelper = new DBHelper(this);
        // One NetworkManager is shared by dispatch and heartbeat.
        NetworkManager networkManager = new NetworkManagerImpl(this, coreSDKState);

        collectionPipeline = new CollectionPipeline(this, config, dbHelper, coreSDKState);
        dispatch = new Dispatch(this, config, dbHelper, coreSDKState, networkManager);
        dispatch.startDispatch();
        heartbeatService = new HeartbeatService(this, config, coreSDKState, networkManager, collectionPipeline);
        heartbeatService.startService();
        // Built on HTConfig rather than the Config, and onStartCommand never updates it.
        healthCheckService = new HealthCheckService(this, HTConfig.getConfig(this));
        healthCheckService.startService();
        registrationManager = new RegistrationManager(this);
        registrationManager.registerReceivers();

        // ACTIVITY_SERVICE has no implementation and is passed over.
        for (String serviceType : config.serviceConfig.serviceTypes) {
            // Types are matched by exact string; any other value adds nothing.
            if ("LOCATION_SERVICE".equals(serviceType)) {
                services.add(new LocationServiceImpl(this, config, collectionPipeline, coreSDKState));
            } else if ("HEALTH_SERVICE".equals(serviceType)) {
                services.add(new HealthServiceImpl(this, config, collectionPipeline, coreSDKState));
            }
        }
        for (HTService service : services) {
            // A service that cannot start stays in the list, still receives updateConfig, and is
            // skipped by onDestroy unless it reports running.
            if (service.canStartService()) {
                service.startService();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, Android can restart the service with a null intent, in which case
        // there is nothing to apply.
        if (intent != null) {
            Config config = (Config) intent.getSerializableExtra(EXTRA_CONFIG);
            // Absent when the intent carries no config extra; the parts then keep what they have.
            if (config != null) {
                collectionPipeline.updateConfig(config);
                dispatch.updateConfig(config);
                heartbeatService.updateConfig(config);
                for (HTService service : services) {
                    service.updateConfig(config);
                }
            }
            // A boot broadcast becomes a BootEvent, which the health service turns into an event.
            String action = intent.getStringExtra(EXTRA_ACTION);
            // DraneTecCore.startTracking passes a null action, so a plain start posts nothing.
            if (action != null) {
                ServiceEventBus.postEvent(EventUtils.getEventFromIntentAction(action));
            }
        }
        // Asks Android to recreate the service after it is killed, as long as it was not stopped.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        HTLogger.i(TAG, "destroying dranetec core sdk service");
        for (HTService service : services) {
            // Only services that report running are stopped.
            if (service.isServiceRunning()) {
                service.stopService();
            }
        }
        // These parts are stopped unconditionally, since onCreate always started them.
        heartbeatService.stopService();
        healthCheckService.stopService();
        dispatch.stopDispatch();
        registrationManager.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
}

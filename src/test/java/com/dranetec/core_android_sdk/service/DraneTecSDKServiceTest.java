/*
 * Runs the whole tracking service under Robolectric against BackendStandIn. It covers location
 * fixes, health broadcasts, heartbeat pings, reconnection wrapping, health check alarms, restart
 * on boot, service selection by config, and stopping. startTracking goes through DraneTecCore as a
 * host app would, builds the service from the intent it started, and waits for the first
 * heartbeat. The helpers filter what the backend received by event type and find scheduled alarms
 * by their target receiver, while TestSupport advances the main looper as network answers arrive
 * on other threads.
 */
package com.dranetec.core_android_sdk.service;

import static com.dranetec.core_android_sdk.TestSupport.fix;
import static com.dranetec.core_android_sdk.TestSupport.pass;
import static com.dranetec.core_android_sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.DraneTecCore;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.config.ConfigManager;
import com.dranetec.core_android_sdk.persistence.DataStore;
import com.dranetec.core_android_sdk.service.collection.EventsAvailableMsg;
import com.dranetec.core_android_sdk.service.health.HealthType;
import com.dranetec.core_android_sdk.service.healthcheck.HealthCheckAlarmReceiver;
import com.dranetec.core_android_sdk.service.heartbeat.HeartbeatAlarmReceiver;
import com.dranetec.core_android_sdk.service.recievers.BatteryEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DraneTecSDKServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Reads the same persisted store the SDK writes, so the tests can watch the heartbeat and
     * device state.
     */
    private final CoreSDKState state = new CoreSDKState(new DataStore(app));
    private BackendStandIn backend;
    private ServiceController<DraneTecSDKService> controller;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // Fine location is granted up front so the service may request GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only a created service is destroyed here, and a test that destroys it itself sets
            // the controller to null.
            controller.destroy();
        }
        backend.close();
    }

    /** Starts tracking as the host app does, and creates the service as Android would. */
    private void startTracking() throws Exception {
        DraneTecCore.initialize(app, "device-1");
        DraneTecCore.startTracking();
        // DraneTecCore.startTracking only asks Android to start the service. Robolectric records
        // that intent, and the service is built from it, created and given a start command.
        controller = Robolectric.buildService(DraneTecSDKService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Tests begin only after the first heartbeat has connected.
        waitFor(() -> state.isHeartbeatConnected());
    }

    private List<JsonObject> received(String type) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : backend.events()) {
            if (event.get("type").getAsString().equals(type)) {
                events.add(event);
            }
        }
        return events;
    }

    private List<String> healthValues() {
        List<String> values = new ArrayList<>();
        for (JsonObject event : received("health.change")) {
            values.add(event.getAsJsonObject("data").get("value").getAsString());
        }
        return values;
    }

    private PendingIntent alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Alarms are matched by the receiver class named in their saved intent, and null means
            // none is scheduled.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm.operation;
            }
        }
        return null;
    }

    @Test
    public void locationFixesReachTheBackendAsLocationChangeEvents() throws Exception {
        startTracking();
        shadowOf(locationManager).simulateLocation(fix(52.52, 13.40));
        // Twenty seconds of main-looper time separate the two fixes, and both must arrive as
        // separate events.
        pass(20);
        shadowOf(locationManager).simulateLocation(fix(52.53, 13.41));
        waitFor(() -> received("location.change").size() == 2);

        JsonArray first = received("location.change").get(0).getAsJsonObject("data").getAsJsonObject("location").getAsJsonArray("coordinates");
        // Coordinates come longitude first, then latitude.
        assertEquals(13.40, first.get(0).getAsDouble(), 1e-9);
        assertEquals(52.52, first.get(1).getAsDouble(), 1e-9);
        assertEquals("device-1", received("location.change").get(1).get("device_id").getAsString());
    }

    @Test
    public void deviceHealthChangesReachTheBackendAsHealthChangeEvents() throws Exception {
        startTracking();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // Each device setting is changed before its broadcast, so the new state is already in
        // place when the broadcast is handled.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(locationManager).setLocationEnabled(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));

        // LOCATION_ENABLED is reported without any broadcast from this test. The size check then
        // proves that each broadcast gave exactly one value and that nothing extra was sent.
        List<String> expected = Arrays.asList(HealthType.LOCATION_ENABLED, HealthType.BATTERY_LOW,
                HealthType.SWITCHED_OFF, HealthType.AIRPLANE_MODE_ON, HealthType.POWER_SAVER_STARTED,
                HealthType.LOCATION_DISABLED);
        waitFor(() -> healthValues().containsAll(expected));
        assertEquals(expected.size(), healthValues().size());
    }

    @Test
    public void aFailedPingDisconnectsTheHeartbeatAndIsRetriedRetryCountTimes() throws Exception {
        startTracking();
        // The first ping, made during startTracking, carries the device id.
        assertEquals("device-1", backend.pings().get(0).deviceId);

        backend.withdraw(state.getAuthToken());
        // Withdrawing the token and firing the heartbeat alarm by hand makes the next ping meet a
        // 403.
        alarmFor(HeartbeatAlarmReceiver.class).send();
        waitFor(() -> !state.isHeartbeatConnected());
        pass(300);
        // After 300 simulated seconds exactly three pings have met a 403, so the retries stop at a
        // fixed count.
        assertEquals(3, backend.count("HEAD /heartbeat/v1/ping/device-1 403"));
    }

    @Test
    public void aPingAfterADisconnectedDeviceWrapsTheStoredEventsIntoOneReconnectedEvent() throws Exception {
        startTracking();
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // A separate state object over the same store sets the last heartbeat time to 0 before the
        // network is dropped.
        new CoreSDKState(new DataStore(app)).putLastHeartbeatTimeEpoch(0);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pass(1);
        // Losing the network and broadcasting the change marks the device as disconnected.
        assertFalse(state.isDeviceConnected());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        pass(1);
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the network brings exactly one device.reconnected event. The battery low event
        // from the offline spell is its last wrapped entry and is not also sent on its own.
        waitFor(() -> received("device.reconnected").size() == 1);

        assertTrue(state.isDeviceConnected());
        JsonArray wrapped = received("device.reconnected").get(0).getAsJsonObject("data").getAsJsonArray("events");
        assertEquals(HealthType.BATTERY_LOW, wrapped.get(wrapped.size() - 1).getAsJsonObject()
                .getAsJsonObject("data").get("value").getAsString());
        assertFalse(healthValues().contains(HealthType.BATTERY_LOW));
    }

    @Test
    public void aHealthCheckAlarmSchedulesTheNextOne() throws Exception {
        startTracking();
        PendingIntent alarm = alarmFor(HealthCheckAlarmReceiver.class);
        // The health check alarm is cancelled and its PendingIntent is then fired by hand, so an
        // alarm scheduled afterwards can only have come from handling it.
        alarmManager.cancel(alarm);
        assertNull(alarmFor(HealthCheckAlarmReceiver.class));

        alarm.send();
        pass(1);
        assertNotNull(alarmFor(HealthCheckAlarmReceiver.class));
    }

    @Test
    public void aBootWithTrackingOnRestartsTheServiceAndIsReported() throws Exception {
        DraneTecCore.initialize(app, "device-1");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pass(1);
        // Neither initializing alone nor a boot while tracking is off starts the service.
        assertNull(shadowOf(app).getNextStartedService());

        new CoreSDKState(new DataStore(app)).setIsTracking(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pass(1);
        Intent restart = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(DraneTecSDKService.class, restart).create().startCommand(0, 1);
        // The service started by the boot reports SWITCHED_ON to the backend.
        waitFor(() -> healthValues().contains(HealthType.SWITCHED_ON));
    }

    @Test
    public void onlyTheConfiguredServicesStartAndNoneWithoutTracking() throws Exception {
        Config config = Config.defaultConfig();
        // Without LOCATION_SERVICE in the config no GPS updates are requested, while a
        // BatteryEvent subscriber on the default EventBus shows the health part is running.
        config.serviceConfig.serviceTypes = Arrays.asList("HEALTH_SERVICE", "ACTIVITY_SERVICE");
        new ConfigManager(config, app);
        startTracking();
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(BatteryEvent.class));
        controller.destroy();

        new ConfigManager(Config.defaultConfig(), app);
        DraneTecCore.stopTracking();
        // With tracking stopped, a service created with no start command requests no GPS and
        // subscribes to no BatteryEvent, even with the default config back in place.
        controller = Robolectric.buildService(DraneTecSDKService.class).create();
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(BatteryEvent.class));
    }

    @Test
    public void stopTrackingStopsTheParts() throws Exception {
        startTracking();
        DraneTecCore.stopTracking();
        // Stopping tracking asks Android to stop the service, which the controller then destroys.
        // Setting the controller to null keeps tearDown from destroying it again.
        assertNotNull(shadowOf(app).getNextStoppedService());
        controller.destroy();
        controller = null;

        assertFalse(DraneTecCore.isTracking());
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventsAvailableMsg.class));
        assertNull(alarmFor(HeartbeatAlarmReceiver.class));
        assertNull(alarmFor(HealthCheckAlarmReceiver.class));
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Four receivers remain registered with the application after the service is gone.
        assertEquals(4, shadowOf(app).getRegisteredReceivers().size());
    }
}

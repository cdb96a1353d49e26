/*
 * Drives the SDK the way a host app would, inside a Robolectric test. It grants fine-location
 * permission, initializes with a device id and starts tracking, then builds the service from the
 * intent that startTracking queued, so that onCreate and onStartCommand run on that instance. Two
 * location fixes are then fed through the shadow LocationManager, and the events and pings that
 * BackendStandIn recorded are printed. The service is built after startTracking because the intent
 * it is built from only exists once startTracking has called startService.
 */
package com.dranetec.core_android_sdk.example;

import static com.dranetec.core_android_sdk.TestSupport.fix;
import static com.dranetec.core_android_sdk.TestSupport.pass;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.dranetec.core_android_sdk.DraneTecCore;
import com.dranetec.core_android_sdk.service.DraneTecSDKService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.BackendStandIn;

/**
 * Plays a host app under Robolectric: starts tracking, lets Android create the SDK service, reports
 * two location fixes and prints what the backend stand-in received.
 * Run: mvn -B -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Try-with-resources closes the backend when the block ends, including when a step throws.
        try (BackendStandIn backend = new BackendStandIn()) {
            // The permission is granted before the service is created, so it is already in place
            // when onCreate runs.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            DraneTecCore.initialize(app, "example-device");
            DraneTecCore.startTracking();
            // getNextStartedService returns the intent that startTracking passed to startService,
            // with its config and null action extras; create() runs onCreate and startCommand(0,
            // 1) runs onStartCommand with flags 0 and start id 1.
            ServiceController<DraneTecSDKService> service =
                    Robolectric.buildService(DraneTecSDKService.class, shadowOf(app).getNextStartedService())
                            .create().startCommand(0, 1);

            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).simulateLocation(fix(52.5200, 13.4050));
            pass(20);
            shadowOf(locationManager).simulateLocation(fix(52.5163, 13.3777));
            pass(60);

            for (JsonObject event : backend.events()) {
                System.out.println("event " + event.get("type").getAsString() + " " + event.get("data"));
            }
            for (BackendStandIn.Ping ping : backend.pings()) {
                System.out.println("ping " + ping.deviceId + " Time_Since_Last_Ping=" + ping.timeSinceLastPing);
            }
            // stopTracking clears the flag and calls stopService; destroy() is what runs onDestroy
            // on the instance built here.
            DraneTecCore.stopTracking();
            service.destroy();
        }
    }
}

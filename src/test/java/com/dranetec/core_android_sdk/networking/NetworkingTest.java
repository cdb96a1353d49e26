/*
 * Drives the transmission pipeline and NetworkManagerImpl against BackendStandIn to check what
 * reaches the backend. It covers stored events with device id and token, refetching the token
 * after a 401, giving up after a 403, refusing to send without heartbeat or network, and timestamp
 * parsing in HTGson. Each test gets a fresh state, database and network manager from setUp and
 * runs a pipeline pass through transmit. It then waits on the shared Outcomes counters, because
 * answers arrive off the main thread.
 */
package com.dranetec.core_android_sdk.networking;

import static com.dranetec.core_android_sdk.TestSupport.pass;
import static com.dranetec.core_android_sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.VolleyError;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.TestSupport.Outcomes;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.networking.http.HTGson;
import com.dranetec.core_android_sdk.networking.http.HTNetworkResponse;
import com.dranetec.core_android_sdk.networking.http.HTPostRequest;
import com.dranetec.core_android_sdk.persistence.DataStore;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.service.eventbus.ServiceEventBus;
import com.dranetec.core_android_sdk.service.transmission.TransmissionPipeline;
import com.dranetec.core_android_sdk.service.utils.EventUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private CoreSDKState state;
    private DBHelper dbHelper;
    private NetworkManagerImpl networkManager;
    private final Outcomes outcomes = new Outcomes();

    public static class AccessDeniedObserver {
        final AtomicInteger seen = new AtomicInteger();

        @Subscribe
        public void onAccessDenied(AccessDeniedEvent event) {
            seen.incrementAndGet();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        state = new CoreSDKState(new DataStore(context));
        state.setDeviceId("device-1");
        // Transmission sends nothing while the heartbeat is disconnected, as the last test shows,
        // so every other test starts connected.
        state.setIsHeartbeatConnected(true);
        dbHelper = new DBHelper(context);
        networkManager = new NetworkManagerImpl(context, state);
    }

    @After
    public void tearDown() {
        backend.close();
        dbHelper.close();
    }

    private void store(int count) {
        for (int i = 0; i < count; i++) {
            // Events are stored without a device id, yet the first test shows the backend still
            // sees device-1 on them.
            dbHelper.addObject(EventUtils.getHealthEvent("battery.low", null));
        }
    }

    private void transmit() {
        new TransmissionPipeline(context, Config.defaultConfig(), dbHelper, state, networkManager)
                .executePipelineWithCompletionHandler(outcomes);
    }

    @Test
    public void storedEventsReachTheBackendWithTheDeviceIdAndAnIssuedToken() throws Exception {
        store(3);
        transmit();
        waitFor(() -> outcomes.successes.get() == 1);

        List<JsonObject> received = backend.events();
        assertEquals(3, received.size());
        for (JsonObject event : received) {
            assertEquals("device-1", event.get("device_id").getAsString());
            assertEquals("health.change", event.get("type").getAsString());
            assertEquals("battery.low", event.getAsJsonObject("data").get("value").getAsString());
        }
        // The token on the first batch must be one the backend issued, which proves a token was
        // fetched before posting.
        assertTrue(backend.issued(backend.batches().get(0).token));
        // A successful pass removes the sent events from the database.
        assertEquals(0, dbHelper.numOfEvents());
    }

    @Test
    public void anUnknownTokenIsFetchedAfreshAndPastTheLimitTheCallerGets401() throws Exception {
        state.setAuthToken("unknown");
        store(1);
        transmit();
        waitFor(() -> outcomes.successes.get() == 1);
        // Two POSTs but one accepted batch: the first POST, with the unknown token, is refused, a
        // new token is fetched and the batch is sent again, leaving the issued token in the state.
        assertEquals(2, backend.count("POST /events"));
        assertEquals(1, backend.batches().size());
        assertTrue(backend.issued(state.getAuthToken()));

        state.setAuthToken("unknown");
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        HTPostRequest<JSONArray> request = new HTPostRequest<>("test", context, "https://api.sdk.example/events",
                new JSONArray(), JSONArray.class, null, new HTNetworkResponse.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error.set(volleyError);
            }
        });
        // With the limit at 1, the error listener receives the 401 and only one more POST reaches
        // the backend, taking the count from 2 to 3.
        request.maxRetryCountOnAuthFailure = 1;
        networkManager.execute(request);
        waitFor(() -> error.get() != null);
        assertEquals(401, error.get().networkResponse.statusCode);
        assertEquals(3, backend.count("POST /events"));

        // At the limit, a request without an error listener is not sent again.
        request = new HTPostRequest<>("test", context, "https://api.sdk.example/events",
                new JSONArray(), JSONArray.class, null, null);
        request.maxRetryCountOnAuthFailure = 0;
        networkManager.execute(request);
        // Fifty simulated seconds give any delayed resend time to show up before the count is
        // checked.
        pass(50);
        assertEquals(3, backend.count("POST /events"));
    }

    @Test
    public void aFailedTokenFetchFailsThePass() throws Exception {
        // Closing the backend up front makes the token fetch fail, so the pass reports an error
        // and keeps the event.
        backend.close();
        store(1);
        transmit();
        waitFor(() -> outcomes.errors.get() == 1);
        assertEquals(1, dbHelper.numOfEvents());
    }

    @Test
    public void a403PostsAccessDeniedAndIsNotRetried() throws Exception {
        AccessDeniedObserver observer = new AccessDeniedObserver();
        ServiceEventBus.registerObserver(observer);
        // The observer is registered on the shared bus, so the finally block removes it even when
        // an assertion fails.
        try {
            store(1);
            transmit();
            waitFor(() -> outcomes.successes.get() == 1);
            // The first pass obtained a token, and withdrawing it makes the second pass meet a
            // 403.
            backend.withdraw(state.getAuthToken());

            store(1);
            transmit();
            waitFor(() -> observer.seen.get() == 1);
            // After 15 more seconds the POST count is still 2, the event is kept and the pass has
            // ended with one error, so the 403 was not resent.
            pass(15);
            assertEquals(2, backend.count("POST /events"));
            assertEquals(1, dbHelper.numOfEvents());
            assertEquals(1, outcomes.errors.get());
        } finally {
            ServiceEventBus.unregisterObserver(observer);
        }
    }

    @Test
    public void nothingIsSentWithoutNetworkOrHeartbeat() {
        store(2);
        state.setIsHeartbeatConnected(false);
        transmit();
        assertEquals(0, backend.count("POST /events"));

        state.setIsHeartbeatConnected(true);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network leaves the device without a connected network.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        transmit();
        assertEquals(0, backend.count("POST /events"));
        // These are asserted without waiting, so both refusals reach the callback before transmit
        // returns, and the stored events stay in place.
        assertEquals(2, dbHelper.numOfEvents());
        assertEquals(2, outcomes.errors.get());
    }

    @Test
    public void timestampsWithMicrosecondsAreReadToTheMillisecond() {
        Gson gson = HTGson.gson();
        // The three digits past the millisecond are dropped, and the +0000 and Z offsets give the
        // same instant.
        assertEquals(1488603967089L, gson.fromJson("\"2017-03-04T05:06:07.089123+0000\"", Date.class).getTime());
        assertEquals(1488603967089L, gson.fromJson("\"2017-03-04T05:06:07.089123Z\"", Date.class).getTime());
    }
}

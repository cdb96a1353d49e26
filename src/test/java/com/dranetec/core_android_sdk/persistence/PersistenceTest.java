/*
 * Checks the SDK's stored pieces under Robolectric: DBHelper's event table, CoreSDKState kept in a
 * DataStore, ConfigManager's saved config, and HTLogger's log file with its move aside when full.
 * Each test writes through one object and reads back through a new object or through the file
 * itself.
 */
package com.dranetec.core_android_sdk.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.config.Config;
import com.dranetec.core_android_sdk.config.ConfigManager;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.persistence.database.DBHelper;
import com.dranetec.core_android_sdk.service.utils.EventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds health events for the same device that differ only in recordedAt, which sets the
     * order the table returns them in.
     */
    private static Event event(String value, String recordedAt) {
        Event event = EventUtils.getHealthEvent(value, "device-1");
        event.setRecordedAt(recordedAt);
        return event;
    }

    @Test
    public void eventsComeBackOldestFirstUpToTheLimitAndAreDeletedByRowId() {
        DBHelper dbHelper = new DBHelper(context);
        // The events are inserted out of time order, so the result order must come from recordedAt
        // and not from insertion.
        dbHelper.addObject(event("third", "2024-01-01T00:00:03.000Z"));
        dbHelper.addObject(event("first", "2024-01-01T00:00:01.000Z"));
        dbHelper.addObject(event("second", "2024-01-01T00:00:02.000Z"));
        Event withoutId = event("none", "2024-01-01T00:00:00.000Z");
        withoutId.setEventID(null);
        dbHelper.addObject(withoutId);
        // The event with a null id is not stored, which leaves three rows.
        assertEquals(3, dbHelper.numOfEvents());

        // Asking for 2 returns the two earliest, 00:00:01 then 00:00:02.
        List<Event> oldest = dbHelper.getObjects(2);
        assertEquals(2, oldest.size());
        assertEquals("2024-01-01T00:00:01.000Z", oldest.get(0).getRecordedAt());
        assertEquals("2024-01-01T00:00:02.000Z", oldest.get(1).getRecordedAt());
        assertEquals("health.change", oldest.get(0).getEventType());

        dbHelper.deleteObjects(oldest);
        // A null limit returns every remaining row, and here only 00:00:03 is left.
        List<Event> left = dbHelper.getObjects(null);
        assertEquals(1, left.size());
        assertEquals("2024-01-01T00:00:03.000Z", left.get(0).getRecordedAt());
        dbHelper.deleteObjects(left);
        assertEquals(0, dbHelper.numOfEvents());
        // An empty table yields null rather than an empty list, so callers must check for null.
        assertNull(dbHelper.getObjects(10));
        dbHelper.close();
    }

    @Test
    public void stateSurvivesANewInstance() {
        CoreSDKState state = new CoreSDKState(new DataStore(context));
        // A fresh store starts with tracking off and the device counted as connected.
        assertFalse(state.isTracking());
        assertTrue(state.isDeviceConnected());
        state.setDeviceId("device-1");
        state.setAuthToken("token-1");
        state.setIsTracking(true);
        state.setIsDeviceConnected(false);
        state.putLastHeartbeatTimeEpoch(1234L);

        // A second state over a new DataStore reads back each value set above.
        CoreSDKState again = new CoreSDKState(new DataStore(context));
        assertEquals("device-1", again.getDeviceId());
        assertEquals("token-1", again.getAuthToken());
        assertTrue(again.isTracking());
        assertFalse(again.isDeviceConnected());
        assertEquals(1234L, again.getLastHeartbeatTimeEpoch().longValue());
    }

    @Test
    public void savedConfigComesBackAndTheDefaultWhenNoneWasSaved() {
        // With nothing saved, the default config lists these three services in this order.
        assertEquals(Arrays.asList("LOCATION_SERVICE", "HEALTH_SERVICE", "ACTIVITY_SERVICE"),
                ConfigManager.getConfigFromPersistenceStore(context).serviceConfig.serviceTypes);

        Config config = Config.defaultConfig();
        config.serviceConfig.serviceTypes = Arrays.asList("HEALTH_SERVICE");
        config.heartbeatServiceConfig.retryCount = 7;
        // Constructing a ConfigManager is what saves the given config.
        new ConfigManager(config, context);

        Config stored = ConfigManager.getConfigFromPersistenceStore(context);
        assertEquals(Arrays.asList("HEALTH_SERVICE"), stored.serviceConfig.serviceTypes);
        assertEquals(7, stored.heartbeatServiceConfig.retryCount.intValue());
    }

    @Test
    public void loggerWritesItsLinesIntoTheFileAndMovesAFullFileAside() throws Exception {
        HTLogger.initialize(context);
        HTLogger.i("PersistenceTest", "a line for the file");
        HTLogger.e("PersistenceTest", "an error", new IllegalStateException("broken"));

        // The log lands in application_logs.txt in the app's data directory, in a tag-prefixed
        // form such as I/PersistenceTest:, and an error line includes the exception's class and
        // message.
        File file = new File(context.getApplicationInfo().dataDir, "application_logs.txt");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text, text.contains("I/PersistenceTest: a line for the file"));
        assertTrue(text, text.contains("E/PersistenceTest: an error"));
        assertTrue(text, text.contains("IllegalStateException: broken"));

        char[] filler = new char[10000];
        Arrays.fill(filler, 'x');
        // A hundred lines of 10,000 characters add over 1,000,000 bytes, so the file is renamed
        // with a .1 suffix and a new one starts. The later line then lands in the new file, which
        // stays under 1000 bytes.
        for (int i = 0; i < 100; i++) {
            HTLogger.d("PersistenceTest", new String(filler));
        }
        HTLogger.d("PersistenceTest", "after the move");
        File aside = new File(file.getPath() + ".1");
        assertTrue(aside.length() > 1000000);
        assertTrue(file.length() < 1000);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("after the move"));
    }
}

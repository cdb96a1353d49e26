package com.dranetec.core_android_sdk.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.utils.HTTextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Each event is stored as full JSON in data. Its id, type and recorded time are copied into
 * columns used for ordering and deletion.
 */
public class EventsTable extends BaseTable {

    private static final String TAG = EventsTable.class.getSimpleName();

    /**
     * default maximum number of events returned by a query
     */
    private static final int REQUEST_QUERY_LIMIT = 5000;

    /**
     * Generic type of Event for gson interpretation
     */
    protected final Type type = new TypeToken<Event>() {
    }.getType();

    /*
     * Table Columns
     */

    /** table name with fields which will be created in query */
    private static final String TABLE_NAME = "events";

    /**
     * AUTOINCREMENT ids are never reused, so an id read earlier still names the same row when
     * deleteEvents runs.
     */
    private static final String COLUMN_ID = "id";

    private static final String COLUMN_EVENT_ID = "event_id";

    private static final String COLUMN_RECORDED_AT = "recorded_at";

    private static final String COLUMN_EVENT_TYPE = "event_type";

    private static final String COLUMN_DATA = "data";

    /** Query which creates table in SQLite database */
    private static final String TABLE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_EVENT_ID + " TEXT, " +
            COLUMN_RECORDED_AT + " TEXT, " +
            COLUMN_EVENT_TYPE + " TEXT, " +
            COLUMN_DATA + " TEXT NOT NULL" +
            ");";

    /**
     * Clear table from SQLiteDatabase
     *
     * @param db Sqlite Database
     */
    static void onClearTable(SQLiteDatabase db) {
        BaseTable.onClearTable(TABLE_NAME, db);
    }

    /**
     * Create table in SQLite Database on demand
     *
     * @param db SQLiteDatabase
     */
    static void onCreate(SQLiteDatabase db) {
        BaseTable.onCreate(TABLE_NAME, db, TABLE_CREATE_QUERY);
    }

    /**
     * Total count of events in table
     *
     * @return count of event in table
     */
    long getTotalCount(SQLiteDatabase db) {
        return super.getTotalCount(TABLE_NAME, db);
    }

    void addEvent(@NonNull SQLiteDatabase db, @NonNull Event event) {
        // An event without an event id is logged and never stored.
        if (HTTextUtils.isEmpty(event.getEventID())) {
            HTLogger.e(TAG, "event do not have a event id :" + event.getEventType());
            return;
        }

        ContentValues contentValues = new ContentValues();

        // convert Event class into a json string
        String eventsJSON = gson.toJson(event);

        // The column is TEXT, so getEvents orders these values by string comparison.
        contentValues.put(COLUMN_RECORDED_AT, event.getRecordedAt());
        contentValues.put(COLUMN_EVENT_ID, event.getEventID());
        contentValues.put(COLUMN_EVENT_TYPE, event.getEventType());
        contentValues.put(COLUMN_DATA, eventsJSON);

        try {
            // Insert errors are logged and the event is not retried.
            db.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            HTLogger.e(TAG, "events.addEvent: " + e.getMessage());
        }
    }

    /**
     * Get Events from DB ordered by recorded time, limiting by pendingLimit or by REQUEST_QUERY_LIMIT
     *
     * @param db           SQLiteDatabase
     * @param pendingLimit maximum number of events, or null for the default limit
     * @return list of events, or null if the cursor is unavailable or no rows were found
     */
    List<Event> getEvents(@NonNull SQLiteDatabase db, Integer pendingLimit) {
        // Default query limit
        if (pendingLimit == null)
            pendingLimit = REQUEST_QUERY_LIMIT;

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE_NAME);

        // Oldest recorded first, with at most pendingLimit rows; a null limit gives up to 5000.
        Cursor cursor = sqLiteQueryBuilder.query(db,
                new String[]{TABLE_NAME + "." + COLUMN_ID, COLUMN_DATA},
                null,
                null,
                null,
                null,
                TABLE_NAME + "." + COLUMN_RECORDED_AT,
                String.valueOf(pendingLimit));
        // No usable cursor means null, the same result as finding no rows.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        // Stays null when no rows match, so callers get null rather than an empty list.
        ArrayList<Event> events = null;
        try {
            if (cursor.moveToFirst()) {
                events = new ArrayList<Event>();

                do {
                    // Cursor was closed while reading
                    if (cursor.isClosed())
                        break;

                    Event event = gson.fromJson(cursor.getString(1), type);
                    // The row id is set on the event so deleteEvents can later remove exactly
                    // these rows.
                    Integer id = Integer.valueOf(cursor.getString(0));
                    event.setId(id != null ? id : -1);

                    events.add(event);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A parse error stops the loop; events read before it are still returned.
            HTLogger.e(TAG, "events.getEvents: " + e.getMessage());
        } finally {
            cursor.close();
        }
        return events;
    }


    /**
     * Delete Events from the DB
     *
     * @param db         SQLiteDatabase
     * @param eventsList events to delete, matched by row id
     */
    void deleteEvents(@NonNull SQLiteDatabase db, List<Event> eventsList) {
        // Builds a comma-separated id list; for example, ids 3, 7 and 9 become "id IN (3,7,9)".
        StringBuilder sb = new StringBuilder();

        for (Event e : eventsList) {
            // Null events and ids of 0 or less, which never came from a stored row, are skipped.
            if (e != null && e.getId() > 0) {
                sb.append(e.getId()).append(",");
            }
        }

        // No stored ids means there is nothing to delete.
        if (sb.length() == 0)
            return;

        try {
            String deleteIds = sb.toString();
            // Drops the trailing comma.
            deleteIds = deleteIds.substring(0, deleteIds.length() - 1);

            // The ids are integers, so they are placed inline without selection arguments.
            String where = COLUMN_ID + " IN (" + deleteIds + ")";

            db.delete(TABLE_NAME, where, null);
        } catch (Exception e) {
            HTLogger.e(TAG, "events.deleteEvents: " + e.getMessage());
        }
    }

    /**
     * Empties the table but keeps its schema, unlike onClearTable.
     */
    void deleteAllEvents(@NonNull SQLiteDatabase db) {
        try {
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            HTLogger.e(TAG, "events.deleteAllEvents: " + e.getMessage());
        }
    }

}

package com.dranetec.core_android_sdk.persistence.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.models.Event;

import java.util.List;

/**
 * Owns one writable connection shared by all event operations. Schema version 1 has no upgrade
 * steps.
 */
public class DBHelper extends SQLiteOpenHelper implements EventsDataSource {

    private static final String TAG = DBHelper.class.getSimpleName();

    /**
     * Database Name
     */
    private static final String DATABASE_NAME = "com.dranetec.core_android_sdk.db";

    /**
     * Database Version
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Database instance which will be shared with all tables
     */
    private SQLiteDatabase database;

    /**
     * Events table class object
     */
    private EventsTable eventsTable;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Opening here runs onCreate when the database file is new, so the events table exists
        // before the first event call.
        initializeDatabase();
    }

    /**
     * Initialize or Open database if it have a null object
     */
    private void initializeDatabase() {
        // The null checks let this run again without opening a second connection or replacing the
        // table helper.
        if (database == null) {
            database = getWritableDatabase();
        }

        if (eventsTable == null) {
            eventsTable = new EventsTable();
        }
    }

    /**
     * Close database connection
     */
    void onDestroy() {
        // Errors while closing are logged and swallowed.
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            HTLogger.e(TAG, "onDestroy: " + e.getMessage());
        }
    }

    /**
     * Recreate database and tables
     */
    void onClearAndRecreateDatabase() {
        try {
            initializeDatabase();
            // Drop first, then create: this empties the table and leaves it usable.
            EventsTable.onClearTable(database);
            HTLogger.i(TAG, "SDKDatabaseHelper onClearAndRecreateDatabase called.");
            onCreate(database);
        } catch (Exception e) {
            HTLogger.e(TAG, "onClearAndRecreateDatabase: " + e.getMessage());
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        EventsTable.onCreate(db);
        HTLogger.i(TAG, "SDKDatabaseHelper onCreate called.");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Insert single Event data in the events table
     */
    @Override
    public void addObject(Event event) {
        eventsTable.addEvent(database, event);
    }

    /**
     * @return list of events up to the given limit, may return null (if no events or db connection closed)
     */
    @Override
    public List<Event> getObjects(Integer limit) {
        try {
            return eventsTable.getEvents(database, limit);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            HTLogger.e(TAG, "getEvents: " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * delete the given events from the events table
     */
    @Override
    public void deleteObjects(List<Event> eventList) {
        eventsTable.deleteEvents(database, eventList);
    }

    /*
     * Get the total number of Events present in DB
     */
    @Override
    public long numOfEvents() {
        // Yields 0 when the count query fails.
        return eventsTable.getTotalCount(database);
    }

}

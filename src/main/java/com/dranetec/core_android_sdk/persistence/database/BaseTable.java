package com.dranetec.core_android_sdk.persistence.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.dranetec.core_android_sdk.logger.HTLogger;
import com.dranetec.core_android_sdk.utils.HTTextUtils;

/**
 * Shared table helpers. Subclasses reuse the one Gson instance to serialize rows.
 */
public class BaseTable {

    protected final Gson gson;

    public BaseTable() {
        gson = new Gson();
    }

    /**
     * Clear table from SQLiteDatabase
     *
     * @param TABLE_NAME table name which will be dropped in SQLiteDatabase
     * @param db         Sqlite Database
     */
    static void onClearTable(String TABLE_NAME, SQLiteDatabase db) {
        // A null database is skipped silently; SQL errors are logged, not thrown.
        if (db == null)
            return;

        try {
            // Dropping removes the schema too, so the table has to be created again before it can
            // be used.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (Exception e) {
            HTLogger.e(TABLE_NAME, TABLE_NAME + ".clearTable: " + e.getMessage());
        }
    }

    /**
     * Create table in SQLite Database on demand
     * <p>
     * 1. Try to hold different columns and no need to manage the uniqueness and getter/setter
     * 2. Query should use the name of each column as self explainable
     * 3. Each column will have a lowercase names and spaces separated with _
     * <p>
     * For example for below column like (eventId, recordedAt, eventType)
     * <p>
     * -  column should be like (event_id, recorded_at, event_type)
     *
     * @param TABLE_NAME         table name which will be create in SQLiteDatabase
     * @param db                 SQLiteDatabase,
     * @param TABLE_CREATE_QUERY Query which hold create configuration and columns
     */
    static void onCreate(String TABLE_NAME, SQLiteDatabase db, String TABLE_CREATE_QUERY) {
        if (db == null)
            return;

        try {
            db.execSQL(TABLE_CREATE_QUERY);
        } catch (Exception e) {
            HTLogger.e(TABLE_NAME, TABLE_NAME + ".onCreate: " + e);
        }
    }

    /**
     * Total count of records in table
     *
     * @return Amount of records available in table
     */
    long getTotalCount(String TABLE_NAME, SQLiteDatabase db) {
        try {
            if (db == null)
                return 0;

            // Counts every row. Any failure, including a missing table, yields 0.
            return DatabaseUtils.queryNumEntries(db, TABLE_NAME, null, null);
        } catch (Exception e) {
            HTLogger.e(TABLE_NAME, TABLE_NAME + ".getTotalCount: " + e);
        }
        return 0;
    }

    /**
     * Count of records matching given query
     *
     * @return Amount of matching records available in table
     */
    long getCount(String TABLE_NAME, SQLiteDatabase db, String selection, String[] selectionArgs) {
        try {
            if (db == null)
                return 0;
            // With no selection or no arguments, the count covers all rows rather than applying a
            // partial filter.
            if (HTTextUtils.isEmpty(selection) || selectionArgs == null || selectionArgs.length == 0)
                return getTotalCount(TABLE_NAME, db);

            // A single empty argument also falls back to the total count, so a selection that
            // matches empty values counts every row.
            for (String arg : selectionArgs) {
                if (HTTextUtils.isEmpty(arg))
                    return getTotalCount(TABLE_NAME, db);
            }
            return DatabaseUtils.queryNumEntries(db, TABLE_NAME, selection, selectionArgs);

        } catch (Exception e) {
            HTLogger.e(TABLE_NAME, TABLE_NAME + ".getCount: " + e);
        }

        return 0;
    }
}

package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLite table for statistics.
 */
public class StatsTable {
    /**
     * Unlike EventsTable, this array has no "_id" entry, so index 0 is "a".
     */
    public static final String[] columns = {
            "a",
            "b",
            "c"
    };

    /**
     * Creates the stats table.
     * @param db the opened database
     */
    public static void onCreate(SQLiteDatabase db) {
        // No row is inserted on creation; the table starts empty.
        db.execSQL("create table y("
                + "_id integer primary key autoincrement, "
                + "a integer not null, "
                + "b real not null, "
                + "c integer not null "
                + ");");
    }

    /**
     * Upgrade policy is to simply to discard the data and start over. If the
     * previously created table have a version lower than 6, we drop the table.
     *
     * @param db the opened database
     * @param oldVersion the old version of the database
     * @param newVersion the new version of the database
     */
    public static void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 6 lose all stored stats, and the table is recreated empty.
        // Version 6 and later keep their rows.
        if(oldVersion < 6){
            db.execSQL("drop table if exists y");
            ExternalLogger.i(context, "TABLE_STATS", "Upgrading table from version "
                    + oldVersion + " to " + newVersion + ". Performing upgrade...");
            onCreate(db);
        }
    }
}

/*
 * Defines the events table "f" and rebuilds it from scratch, losing all rows, when the stored
 * version is below 6. onUpgrade drops the table, logs the versions and then calls onCreate, which
 * holds the only copy of the schema.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names of the events table ("f").
 */
public class EventsTableHelper {
    /**
     * contains all the column names of the events table ("f").
     */
    public static final String[] columns = {"_id",
            "a", "b", "c", "d",
            "e", "f", "g", "h"};

    /**
     * will update the events table ("f") for the given context in the given database to
     * the given version.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the database that this needs to perform the operation on.
     * @param oldV           the old version of the database.
     * @param newV           the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase, int oldV,
                                 int newV) {
        // For example, oldV 5 rebuilds the table and oldV 6 skips it; the comparison ignores newV.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists f";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TABLE_EVENTS", "Upgrading table from " +
                                     "version "
                                     + oldV + " to " + newV + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the events table ("f").
     *
     * @param sqLiteDatabase the database to perform this operation on.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The columns are declared in the order c, d, e, f, b, g, h, a rather than the array's
        // order; access by name is unaffected, but positional reads of SELECT * follow this order.
        // All columns are not null, c and d are real, and f is text.
        String sqlCmd =
                "create table f(" +
                        "_id" +
                        " integer primary key autoincrement, "
                        + "c real not null, d real not null, "
                        + "e integer not null, f text not null, b"
                        + " integer not null, g" +
                        " integer not null, h"
                        + " integer not null, a integer not null );";
        sqLiteDatabase.execSQL(sqlCmd);
    }
}

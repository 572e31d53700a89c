/*
 * Defines the events alerts table "ab" and rebuilds it, discarding existing rows, when the stored
 * version is below 6. onUpgrade drops the table, logs the versions and then calls onCreate, so the
 * schema lives only in onCreate. columns mirrors the thirteen declared columns in order.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names
 * of the events alerts table ("ab").
 */

public class EventsAlertsTableHelper {
    /**
     * contains all the column names
     * of the events alerts table ("ab").
     */
    public static final String[] columns = {"_id",
            "a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j", "k", "l"};

    /**
     * will update/create the events alerts table ("ab")
     * for the used database in this app.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the used database in this app.
     * @param oldV           the old version of the database.
     * @param newV           the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, oldV 5 triggers the drop and rebuild; oldV 6 leaves the table and its rows
        // untouched.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists ab";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TableHelperEventsAlerts", "Upgrading table " +
                                     "from version "
                                     + oldV + " to " + newV
                                     + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the events alerts table ("ab").
     *
     * @param sqLiteDatabase the used database in this app.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // d is the only nullable column, so every insert must supply the other eleven; k is the
        // only float column, and g and j hold text.
        String sqlCmd =
                "create table ab"
                        + "(_id integer primary key " +
                        "autoincrement, a integer not null, "
                        + "b integer not null, c integer not null, d integer null, "
                        + "e integer not null, f integer not null, g text not null, "
                        + "h integer not null, i integer not null, j text not null, "
                        + "k float not null, l integer not null );";

        sqLiteDatabase.execSQL(sqlCmd);
    }


}

/*
 * Defines the incident table "j" and drops and recreates it when the stored version is below 6, so
 * upgrades from older files start with an empty table. onUpgrade logs the versions and calls
 * onCreate, which holds the only copy of the schema.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names of
 * the incident table ("j").
 */
public class IncidentTableHelper {
    /**
     * contains all the column names
     * of the incident table ("j").
     */
    public static final String[] columns = {"_id",
            "a", "b", "c", "d",
            "e", "f", "g", "h",
            "i", "j", "k", "l"};


    /**
     * will update/create the incident table ("j") for this app.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the used database in this app.
     * @param oldV           the old version of the database.
     * @param newV           the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, oldV 3 or 5 rebuilds the table and oldV 6 skips it.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists j";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TABLE_INCIDENT", "Upgrading table from" +
                                     " version "
                                     + oldV + " to " + newV
                                     + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the incident table ("j").
     *
     * @param sqLiteDatabase the used database in this app.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // d, e, f, h and i accept null; a, g, j and l are required integers; b, c and k are
        // required text.
        String sqlCmd =
                "create table j"
                        + "(_id integer primary key " +
                        "autoincrement, a integer not null, "
                        + "b text not null, c text not null, d integer null, e integer " +
                        "null, f text" +
                        " null, g " +
                        "integer not null, h integer null, i integer null, j integer not" +
                        " null, k text not null, l integer not null );";
        sqLiteDatabase.execSQL(sqlCmd);
    }
}

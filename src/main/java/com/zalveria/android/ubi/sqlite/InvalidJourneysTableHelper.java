/*
 * Defines the invalid journeys table "k" and drops and recreates it when the stored version is
 * below 6, which discards earlier rows. onUpgrade logs the versions and calls onCreate, which
 * holds the only copy of the schema; columns lists the same fifteen names in declaration order.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * IN this class are all the column names of
 * the invalid journeys table ("k").
 */
public class InvalidJourneysTableHelper {
    /**
     * contains all the column names of
     * the invalid journeys table ("k").
     */
    public static final String[] columns = {"_id",
            "a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j",
            "k", "l", "m", "n"};

    /**
     * will create/update the invalid journeys table ("k") for this app.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the used database in this app.
     * @param oldV           the old version of the database.
     * @param newV           the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, oldV 5 rebuilds the table and oldV 6 keeps it.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists k";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TABLE_INVALID_JOURNEYS"
                    , "Upgrading table " +
                      "from version "
                      + oldV + " to " + newV + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the invalid journeys table ("k").
     *
     * @param sqLiteDatabase the used database in this app.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column except _id is not null and has no default, so each insert must supply all
        // fourteen values; a, e and f are text, d, g and n are integers, and the rest are real.
        String sqlCmd =
                "create table k"
                        + "(_id integer primary key " +
                        "autoincrement, a text not null, "
                        + "b real not null, c real not null, d integer not null," +
                        " e text not " +
                        "null, f text not null, g integer not null, "
                        + "h real not null, i real not null, j real not null, k real " +
                        "not null, l " +
                        "real not null, m real not null, "
                        + "n integer not null );";

        sqLiteDatabase.execSQL(sqlCmd);
    }
}

/*
 * Defines the phone activity table "n" and drops and rebuilds it, losing any rows, when the stored
 * version is below 6. onUpgrade logs the versions and calls onCreate, which holds the only copy of
 * the schema. columns lists _id and a to d in the order the table declares them.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names
 * of the phone activity table ("n").
 */
public class PhoneActivityTableHelper {
    /**
     * contains all the column names
     * of the phone activity table ("n").
     */
    public static final String[] columns = {"_id",
            "a", "b", "c", "d"};

    /**
     * will update/create the phone activity table ("n") for the
     * given database.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the database to perform this operation on.
     * @param oldV           the old version of the database.
     * @param newV           the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {

        // For example, oldV 5 triggers the rebuild and oldV 6 does not.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists n";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TABLE_PHONE_ACTIVITY",
                         "Upgrading " +
                                     "table from " +
                                     "version "
                                     + oldV + " to " + newV
                                     + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the phone activity table ("n").
     *
     * @param sqLiteDatabase the database to perform this operation on.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // a, b and c accept null, so only d must be given on insert; every column is an integer.
        String sqlCmd = "create table n"
                                + "(" +
                                "_id integer primary key autoincrement, "
                                + "a integer null, b integer null, "
                                + "c integer " +
                                "null, d "
                                + "integer not null );";
        sqLiteDatabase.execSQL(sqlCmd);
    }
}

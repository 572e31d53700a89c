/*
 * Defines the news feed table "z" and recreates it, with no rows, when the stored version is below
 * 6. onUpgrade drops the table, logs the versions and calls onCreate, which holds the only copy of
 * the schema. columns gives the sixteen names in declaration order for use in queries.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names
 * of the news feed table ("z").
 */
public class NewsFeedTableHelper {
    /**
     * contains all the column names
     * of the news feed table ("z").
     */
    public static final String[] columns = {"_id",
            "a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j",
            "k", "l", "m", "n", "o"};

    /**
     * will update/create the news feed table ("z").
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the used database in this app.
     * @param oldV           the old version of the database.
     * @param newV           the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, oldV 4 or 5 rebuilds the table and oldV 6 leaves it in place.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists z";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TABLE_NEWS_FEED", "Upgrading table" +
                                     " from version "
                                     + oldV + " to " + newV
                                     + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }


    /**
     * will create the news feed table ("z").
     *
     * @param sqLiteDatabase the used database in this app.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // c, d, e, f and n accept null, and o defaults to 1 when omitted; a, b and g to m are
        // required integers with no default.
        String sqlCmd =
                "create table z(" +
                        "_id integer primary key autoincrement, "
                        + "a integer not null, b integer not null, "
                        + "c text null, d text null, e integer null, f"
                        + " integer" +
                        " null, g "
                        + "integer not null, h integer not null, i "
                        + "integer " +
                        "not null, j integer not null ," +
                        "k " +
                        "integer not" +
                        " null ,l " +
                        "integer " +
                        "not null ,m " +
                        "integer not null, n integer null, o integer default 1);";
        sqLiteDatabase.execSQL(sqlCmd);
    }
}

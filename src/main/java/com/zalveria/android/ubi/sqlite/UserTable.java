package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLite table for user information.
 */
public class UserTable {
    /**
     * There is no "a" entry, so index 1 is "b". The array lists "y" before "z", while the create
     * statement declares "z" before "y", so for those two the array position does not match the
     * table's column order.
     */
    public static final String[] columns =  new String[]{
            "_id", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
            "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "ab", "ac"
    };

    /**
     * Creates the user table.
     * @param db the opened database
     */
    public static void onCreate(SQLiteDatabase db) {
        // Only "b" must be given on insert. "s" is the other not-null column and defaults to 0,
        // and every remaining column accepts null.
        final String CREATE_TABLE_CMD = "create table u("
                + "_id integer primary key autoincrement, "
                + "b text not null, "
                + "c text, "
                + "d text, "
                + "e integer, "
                + "f text, "
                + "g text, "
                + "h text, "
                + "i integer default 0, "
                + "j integer default 1, "
                + "k integer, "
                + "l text default '', "
                + "m text default '', "
                + "n text default '', "
                + "o integer default 0, "
                + "p text default '', "
                + "q integer default 0, "
                + "r text, "
                + "s integer not null default 0, "
                + "t integer, "
                + "u text, "
                + "v text, "
                + "w text, "
                + "x text, "
                + "z text, "
                + "y integer default 0,"
                + "aa integer default 0,"
                + "ab text, "
                + "ac text );";
        db.execSQL(CREATE_TABLE_CMD);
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
        // Below version 6 the table is dropped and recreated empty, losing the stored user rows.
        // Later versions keep them.
        if(oldVersion < 6){
            db.execSQL("drop table if exists u");
            ExternalLogger.i(context, "TABLE_USER", "Upgrading table from version "
                    + oldVersion + " to " + newVersion + ". Performing upgrade...");
            onCreate(db);
        }
    }
}

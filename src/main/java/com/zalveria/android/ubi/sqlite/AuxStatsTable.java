package com.zalveria.android.ubi.sqlite;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLite table for auxiliary statistics.
 */
public class AuxStatsTable {
    /**
     * Same three names as StatsTable but for table "aa". This class has no upgrade step, so
     * nothing here drops or rebuilds it.
     */
    public static final String[] columns = {
            "a",
            "b",
            "c"
    };

    /**
     * Creates the auxiliary stats table.
     * @param db the opened database
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table aa("
                + "_id integer primary key autoincrement, "
                + "a integer not null, "
                + "b real not null, "
                + "c integer not null "
                + ");");
    }
}

/*
 * Creates table ad with an autoincrement id, a required integer a, required text b, and nullable
 * text columns c and d, and rebuilds it on upgrade.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

public class JourneyPointTable {

    public static final String[] columns = new String[] {
            "_id",
            "a",
            "b",
            "c",
            "d"
    };

    /**
     * Versions below 6 lose every row: ad is dropped and recreated empty, with no seed row.
     * Version 6 and later are left untouched.
     */
    public static void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 6){
            db.execSQL("drop table if exists ad");
            ExternalLogger.i(context, "TABLE_JOURNEY_POINT", "Upgrading table from version "
                    + oldVersion + " to " + newVersion + ". Performing upgrade...");
            onCreate(db);
        }
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table ad("
                + "_id integer primary key autoincrement, "
                + "a integer not null, "
                + "b text not null, "
                + "c text null, "
                + "d text null );"
        );
    }

}

/*
 * Defines the pulses table "p" together with an index on its column a. The table is dropped and
 * rebuilt only when the stored version is below 5, so an upgrade from version 5 keeps its rows.
 * onUpgrade logs the versions and calls onCreate, which creates both the table and the index;
 * columns lists _id, a to z and aa in declaration order.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names of the pulses table ("p").
 */
public class PulsesTableHelper {
    /**
     * contains all the column names of the pulses table ("p").
     */
    public static final String[] columns = {"_id", "a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
            "s", "t", "u", "v", "w", "x", "y", "z", "aa"};

    /**
     * will update the pulses table ("p")
     * for the given database and version.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the database of this app where this operation will perform on.
     * @param oldV           the old version of the database.
     * @param newV           the version after updating.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, oldV 4 rebuilds the table and oldV 5 skips it; the threshold differs from
        // the < 6 used by most other tables.
        if (oldV < 5) {
            String sqlCmd = "drop table if exists p";
            sqLiteDatabase.execSQL(sqlCmd);

            ExternalLogger.i(context, "TableHelperJourneys", "Upgrading table from "
                                     + "version "
                                     + oldV + " to " + newV
                                     + ". Performing upgrade...");

            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the pulses table ("p") and its index.
     *
     * @param sqLiteDatabase the database to perform this operation on.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Columns k to s and u default to -1 and v to aa default to -9999 when an insert omits
        // them, so those columns never hold null; a to j and t have no default and must always be
        // supplied.
        String sql =
                "create table p("
                        + "_id integer primary key autoincrement, "
                        + "a integer not null, b real not null, c real"
                        + " not null,"
                        + " d integer not null, e text not null, f text not"
                        + " null, g real not null, h real not null,"
                        + " i integer not null, j integer not null, k integer not"
                        + " null default '-1',"
                        + " l integer not null default '-1', m integer not null "
                        + "default '-1',"
                        + " n integer not null default '-1', o integer not null"
                        + " default '-1',"
                        + " p integer not null default '-1', q integer not null"
                        + " default '-1',"
                        + " r integer not null default '-1', s integer not null"
                        + " default '-1',"
                        + " t text not null, u integer not null default '-1'," +
                        " v integer not" +
                        " null default '-9999', "
                        + "w integer not null default '-9999', x "
                        + "integer not null"
                        + " default '-9999'," + " y integer not null default "
                        + "'-9999'," + " z "
                        + "integer not null default '-9999', aa integer "
                        + "not "
                        + "null default '-9999' );";

        sqLiteDatabase.execSQL(sql);

        // Created after the table so it can refer to column a; dropping the table also removes the
        // index, so a rebuild can create it again under the same name.
        String idx = "create index idx_pulses_a on p(a)";
        sqLiteDatabase.execSQL(idx);
    }
}

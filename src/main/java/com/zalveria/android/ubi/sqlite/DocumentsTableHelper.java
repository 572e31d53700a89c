/*
 * Defines the documents table "e" and drops and rebuilds it, discarding its rows, whenever the
 * stored version is below 6. columns lists _id and a to f in the order the create statement
 * declares them, so callers can build queries by name.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names of the documents table ("e").
 */
public class DocumentsTableHelper {
    /**
     * contains the columns of the documents table ("e").
     */
    public static final String[] columns = {"_id", "a",
            "b", "c", "d",
            "e", "f"};

    /**
     * will update the documents table ("e") for
     * the given database to the given version.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the database that this needs to perform this operation on.
     * @param oldV           the previous database version.
     * @param newV           the new database version.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, an upgrade from 5 to 6 drops and rebuilds the table; from 6 onward it is
        // left alone.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists e";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TableHelperDocuments", "Upgrading table from " +
                                     "version "
                                     + oldV + " to " + newV + ". Performing upgrade...");
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * will create the documents table ("e").
     *
     * @param sqLiteDatabase the database to perform this operation on.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // a, b and c must be supplied on every insert; d is a blob column, and d, e and f fall
        // back to 0 when omitted.
        String sqlCmd =
                "create table e(" +
                        "_id integer primary key autoincrement, "
                        + "a integer not null, b integer not null, "
                        + "c integer not null, d blob default 0, e integer default" +
                        " 0, f integer" +
                        " default " +
                        "0" +
                        ");";
        sqLiteDatabase.execSQL(sqlCmd);
    }
}

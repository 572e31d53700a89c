/*
 * Defines the table "sk" of nine integer counters and seeds it with one row. onCreate creates the
 * table and then calls insertDefaultRows, so a newly built table always starts with exactly that
 * row. onUpgrade rebuilds the table only when the stored version is below 3, and unlike the other
 * helpers it does not log.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds only static members and no state; every call works on the database passed in.
 */
public class SkTableHelper {

    /**
     * Lists _id and a to i in the order the create statement declares them.
     */
    public static final String[] columns = {
            "_id"
            , "a"
            , "b"
            , "c"
            , "d"
            , "e"
            , "f"
            , "g"
            , "h"
            , "i"

    };

    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newV) {
        // For example, oldV 2 drops the table and re-seeds the default row; oldV 3 or higher keeps
        // the current values.
        if (oldV < 3) {
            String sqlCmd = "drop table if exists sk";
            sqLiteDatabase.execSQL(sqlCmd);
            onCreate(sqLiteDatabase);
        }
    }

    private static void insertDefaultRows(SQLiteDatabase sqLiteDatabase) {


        StringBuilder sb = new StringBuilder();

        // Writes -1 into all nine columns, so the seeded row differs from the 0 that the column
        // defaults would give.
        sb.append("INSERT INTO sk(")
          .append("a,")
          .append("b,")
          .append("c,")
          .append("d,")
          .append("e,")
          .append("f,")
          .append("g,")
          .append("h,")
          .append("i")
          .append(") VALUES (")
          .append("-1,")
          .append("-1,")
          .append("-1,")
          .append("-1,")
          .append("-1,")
          .append("-1,")
          .append("-1,")
          .append("-1,")
          .append("-1")
          .append(")");


        sqLiteDatabase.execSQL(sb.toString());
    }

    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every counter column is not null with a default of 0, so an insert that names no columns
        // still succeeds.
        String sqlCmd =
                "create table sk(" +
                        "_id" +
                        " " +
                        "integer primary key autoincrement, "
                        + "a" + " "
                        + "integer not null default 0, " +
                        "b" +
                        " integer " +
                        "not null default 0," +
                        "c" + " integer not "
                        + "null default 0, " +
                        "d" + " integer "
                        + "not null default 0," +
                        "e" + " integer not " +
                        "null default 0, " +
                        "f" + " " +
                        "integer not null default 0," +
                        "g" + " integer not " +
                        "null default 0," +
                        "h" + " " +
                        "integer not null default 0," +
                        "i" + " integer not"
                        + " null default 0);";

        sqLiteDatabase.execSQL(sqlCmd);
        // Must run after the table exists, because the insert targets it; this is the only place
        // the default row is added.
        insertDefaultRows(sqLiteDatabase);
    }
}

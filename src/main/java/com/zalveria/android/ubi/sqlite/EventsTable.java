/*
 * Defines the schema of table r and seeds it with one row of starting values. createTable runs the
 * create statement and then insertDefaultRow, so a freshly created table holds that row. onUpgrade
 * drops the table and calls createTable, so a rebuild seeds it the same way. The columns array
 * links the three steps: the insert builds its column list by indexing into it. The array, the
 * create statement and the VALUES list therefore have to stay in the same order.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;
import android.util.TypedValue;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLite table for events.
 */
public class EventsTable {
    /**
     * Column names in table order. _id is at index 0 and the 72 data columns are at indexes 1
     * through 72; for example, index 27 is aa and index 45 is asz. insertDefaultRow reads these
     * entries by position, so inserting, removing or reordering an entry changes which value lands
     * in which column.
     */
    public static final String[] columns =  new String[]{
            "_id", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "ab", "ac", "ad", "ae", "af", "ag", "ah", "ai",
            "aj", "ak", "al", "am", "an", "ao", "ap", "aq", "ar", "asz", "ax", "ay", "az", "ba", "bb", "bc", "bd", "be",
            "bf", "bg", "bh", "bi", "bj", "bk", "bl", "bm", "bn", "bo", "bp", "bq", "br", "bs", "bt", "bu", "bv", "bw",
            "bx"
    };

    /**
     * Creates the events table and inserts its default row.
     */
    public static void createTable(Context context, SQLiteDatabase db){
        // Creates table r with an autoincrement _id and 72 not-null columns. Columns that have a
        // default can be left out of an insert. Columns without one, such as a through i, must be
        // supplied by every insert, or the not-null constraint rejects the row. The statement has
        // no if-not-exists clause, so it throws if r already exists, which is why onUpgrade drops
        // the table first.
        db.execSQL("create table r("
                + "_id integer primary key autoincrement, "
                + "a integer not null, "
                + "b text not null, "
                + "c text not null, "
                + "d integer not null, "
                + "e integer not null, "
                + "f integer not null, "
                + "g integer not null, "
                + "h integer not null, "
                + "i integer not null, "
                + "j integer not null default 1, "
                + "k real not null default 1, "
                + "l integer not null default 1, "
                + "m integer not null default 1, "
                + "n integer not null default 1, "
                + "o integer not null, "
                + "p integer not null, "
                + "q integer not null, "
                + "r integer not null, "
                + "s integer not null, "
                + "t integer not null, "
                + "u integer not null, "
                + "v integer not null, "
                + "w integer not null, "
                + "x integer not null, "
                + "y integer not null, "
                + "z integer not null, "
                + "aa integer not null, "
                + "ab integer not null, "
                + "ac integer not null, "
                + "ad integer not null, "
                + "ae integer not null, "
                + "af real not null, "
                + "ag integer not null, "
                + "ah integer not null, "
                + "ai integer not null, "
                + "aj text not null, "
                + "ak text not null, "
                + "al real not null, "
                + "am integer not null, "
                + "an integer not null, "
                + "ao integer not null, "
                + "ap text not null, "
                + "aq text not null, "
                + "ar integer not null, "
                + "asz integer not null default 1, "
                + "ax integer not null default 0, "
                + "ay integer not null, "
                + "az integer not null default 0, "
                + "ba text not null default '', "
                + "bb text not null default '', "
                + "bc text not null default '', "
                + "bd text not null default '', "
                + "be text not null default '', "
                + "bf text not null default '', "
                + "bg text not null default '', "
                + "bh real not null default 0.0, "
                + "bi integer not null default 0, "
                + "bj integer not null default 0, "
                + "bk integer not null default 0, "
                + "bl integer not null default 1, "
                + "bm integer not null default 0, "
                + "bn integer not null default 0, "
                + "bo integer not null default 12, "
                + "bp integer not null default 0, "
                + "bq integer not null default 0, "
                + "br integer not null default 0, "
                + "bs integer not null default 0, "
                + "bt integer not null default 0, "
                + "bu integer not null default 1, "
                + "bv integer not null default 100, "
                + "bw integer not null default 0,"
                + "bx text not null default '');"
        );


        // Seeding runs right after the create statement, so each creation of the table inserts the
        // default row once. If the insert throws, the exception leaves createTable with the empty
        // table already in place.
        insertDefaultRow(context, db);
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
        // Only databases older than version 6 are rebuilt. An upgrade from 5 to 7 drops and
        // recreates r with a fresh default row, while an upgrade from 6 to 7 leaves the table and
        // its rows as they are. newVersion only appears in the log message.
        if(oldVersion < 6){
            // The if-exists guard lets the rebuild go ahead even when the old database never had
            // r; every stored row is discarded here.
            db.execSQL("drop table if exists r");
            ExternalLogger.i(context, "TABLE_EVENTS", "Upgrading table from version "
                    + oldVersion + " to " + newVersion + ". Performing upgrade...");
            // Calling createTable rather than only the create statement restores the seeded
            // default row, just as a first-time creation does.
            createTable(context, db);
        }
    }


    /**
     * Inserts the one starting row. The column list runs from columns[1] to columns[72] and skips
     * _id so that SQLite assigns it; in the newly created empty table that id is 1.
     */
    private static void insertDefaultRow(Context context, SQLiteDatabase db){
        TypedValue typedValue = new TypedValue();
        // The statement is built as literal SQL with the values inlined and paired by position
        // with the column list. Each trailing comment names the column its value belongs to. Every
        // data column is listed, so no schema default applies to this row. For example, k gets 7
        // here rather than its default of 1.
        final String INSERT_SQL = "INSERT INTO r"
                + "(" + EventsTable.columns[1] + ","
                + EventsTable.columns[2] + ","
                + EventsTable.columns[3] + ","
                + EventsTable.columns[4] + ","
                + EventsTable.columns[5] + ","
                + EventsTable.columns[6] + ","
                + EventsTable.columns[7] + ","
                + EventsTable.columns[8] + ","
                + EventsTable.columns[9] + ","
                + EventsTable.columns[10] + ","
                + EventsTable.columns[11] + ","
                + EventsTable.columns[12] + ","
                + EventsTable.columns[13] + ","
                + EventsTable.columns[14] + ","
                + EventsTable.columns[15] + ","
                + EventsTable.columns[16] + ","
                + EventsTable.columns[17] + ","
                + EventsTable.columns[18] + ","
                + EventsTable.columns[19] + ","
                + EventsTable.columns[20] + ","
                + EventsTable.columns[21] + ","
                + EventsTable.columns[22] + ","
                + EventsTable.columns[23] + ","
                + EventsTable.columns[24] + ","
                + EventsTable.columns[25] + ","
                + EventsTable.columns[26] + ","
                + EventsTable.columns[27] + ","
                + EventsTable.columns[28] + ","
                + EventsTable.columns[29] + ","
                + EventsTable.columns[30] + ","
                + EventsTable.columns[31] + ","
                + EventsTable.columns[32] + ","
                + EventsTable.columns[33] + ","
                + EventsTable.columns[34] + ","
                + EventsTable.columns[35] + ","
                + EventsTable.columns[36] + ","
                + EventsTable.columns[37] + ","
                + EventsTable.columns[38] + ","
                + EventsTable.columns[39] + ","
                + EventsTable.columns[40] + ","
                + EventsTable.columns[41] + ","
                + EventsTable.columns[42] + ","
                + EventsTable.columns[43] + ","
                + EventsTable.columns[44] + ","
                + EventsTable.columns[45] + ","
                + EventsTable.columns[46] + ","
                + EventsTable.columns[47] + ","
                + EventsTable.columns[48] + ","
                + EventsTable.columns[49] + ","
                + EventsTable.columns[50] + ","
                + EventsTable.columns[51] + ","
                + EventsTable.columns[52] + ","
                + EventsTable.columns[53] + ","
                + EventsTable.columns[54] + ","
                + EventsTable.columns[55] + ","
                + EventsTable.columns[56] + ","
                + EventsTable.columns[57] + ","
                + EventsTable.columns[58] + ","
                + EventsTable.columns[59] + ","
                + EventsTable.columns[60] + ","
                + EventsTable.columns[61] + ","
                + EventsTable.columns[62] + ","
                + EventsTable.columns[63] + ","
                + EventsTable.columns[64] + ","
                + EventsTable.columns[65] + ","
                + EventsTable.columns[66] + ","
                + EventsTable.columns[67] + ","
                + EventsTable.columns[68] + ","
                + EventsTable.columns[69] + ","
                + EventsTable.columns[70] + ","
                + EventsTable.columns[71] + ","
                + EventsTable.columns[72] + ")"
                + " VALUES ("
                + "0,"      // a
                + "'',"     // b
                + "'',"     // c
                + "1,"      // d
                + "1,"      // e
                + "48000,"  // f
                + "48000,"  // g
                + "48000,"  // h
                + "10,"     // i
                + "3,"      // j
                + "7,"      // k
                + "200,"    // l
                + "60,"     // m
                + "10,"     // n
                + "20,"     // o
                + "1,"      // p
                + "1,"      // q
                + "0,"      // r
                + "1,"      // s
                + "0,"      // t
                + "1,"      // u
                + "0,"      // v
                + "0,"      // w
                + "0,"      // x
                + "0,"      // y
                + "0,"      // z
                + "3600,"   // aa
                + "-1,"     // ab
                + "1,"      // ac
                + "0,"      // ad
                + "1,"      // ae
                + "4,"      // af
                + "200,"    // ag
                + "0,"      // ah
                + "0,"      // ai
                + "'',"     // aj
                + "'',"     // ak
                + "3,"      // al
                + "120,"    // am
                + "1,"      // an
                + "0,"      // ao
                + "'',"     // ap
                + "'',"     // aq
                + "0,"      // ar
                + "1,"      // asz
                + "'5',"    // ax
                + "0,"      // ay
                + "0,"      // az
                + "'',"     // ba
                + "'',"     // bb
                + "'',"     // bc
                + "'',"     // bd
                + "'support@company.example',"    // be
                + "'',"     // bf
                + "'',"     // bg
                + "0.0,"    // bh
                + "0,"      // bi
                + "0,"      // bj
                + "0,"      // bk
                + "1,"      // bl
                + "0,"      // bm
                + "0,"      // bn
                + "12,"     // bo
                + "0,"      // bp
                + "0,"      // bq
                + "0,"      // br
                + "0,"      // bs
                + "0,"      // bt
                + "0,"      // bu
                + "200,"    // bv
                + "0,"      // bw
                + "''"      // bx
                + ")";
        // execSQL runs the statement without returning the new row id, and any SQL error is thrown
        // to the caller.
        db.execSQL(INSERT_SQL);
    }
}

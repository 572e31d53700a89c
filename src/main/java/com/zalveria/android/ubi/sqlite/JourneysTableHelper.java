/*
 * Defines the journeys table "l" together with an index on its column a. The table is dropped and
 * rebuilt only when the stored version is below 4, so it survives the later upgrades to versions
 * 4, 5 and 6. onUpgrade logs the versions and calls onCreate, which creates both the table and the
 * index.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * In this class are all the column names of the journeys table ("l").
 */
public class JourneysTableHelper {
    /**
     * contains all the column names of the journeys table ("l").
     */
    public static final String[] columns = {"_id", "a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "q", "r", "s",
            "t", "u", "v", "w", "x", "z", "aa", "ab", "ac", "ad", "ae", "af",
            "ag", "ah", "aj"};

    /**
     * will update the journeys table ("l") for the given context in the given database to the given version.
     *
     * @param context        the context to perform this operation on.
     * @param sqLiteDatabase the database that this needs to perform the operation on.
     * @param oldVersion     the old version of the database.
     * @param newVersion     the new version of the database.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldVersion, int newVersion) {

        // For example, oldV 3 rebuilds the table, while oldV 4 or 5 keeps its rows even though
        // other tables are rebuilt then.
        if (oldVersion < 4) {
            String dropStatement = "drop table if exists l";
            sqLiteDatabase.execSQL(dropStatement);

            ExternalLogger.i(context, "TableHelperJourneys", "Upgrading table from "
                                     + "version "
                                     + oldVersion + " to "
                                     + newVersion + ". Performing upgrade...");

            onCreate(sqLiteDatabase);
        }
    }


    /**
     * will create the journeys table ("l") and its index.
     *
     * @param sqLiteDatabase the database to perform this operation on.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Several columns have defaults for inserts that omit them: q, ae and af default to 0, z,
        // aa and ad to 1, and ab and ac to 0.0; a, j, k, n, o and s have no default and are
        // required.
        String colValues =
                "create table l("
                        + "_id integer primary key autoincrement, "
                        + "a integer not null, b real null, c real null, d text null, e real null, f real null,"
                        + " g text null, h real null, i real null,"
                        + " j integer not null, k integer not null, l "
                        + "real null,"
                        + " m integer null, n integer not null,"
                        + " o integer not null, q integer not null "
                        + "default 0, r integer null ,"
                        + "s integer not null ,t text null, u text null, v text null ,w integer null ,"
                        + "x text null, z integer not null default 1,"
                        + "aa integer not null default 1,ab real not null default 0.0,ac real not null default 0.0, ad integer default 1, "
                        + "ae integer default 0, " + "af integer default 0, " + "ag text null, ah text null, aj integer );";

        sqLiteDatabase.execSQL(colValues);
        // Runs after the table exists; dropping the table removes this index, so a rebuild creates
        // it again without a name clash.
        String idx = "create index idx_journeys_a on l(a)";
        sqLiteDatabase.execSQL(idx);
    }
}

/*
 * Builds the devices table "d" and inserts one row describing the phone: a derived device id, then
 * the Build manufacturer, model, release and build id. createTable runs the schema and then
 * insertDeviceRow, which calls generateDeviceId. onUpgrade rebuilds through createTable for any
 * stored version below 6, so the row and its id are created again. The id comes from ANDROID_ID
 * when usable, otherwise from the telephony device id, otherwise from a random UUID, and a suffix
 * marks each of the last two sources.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalveria.telematics.utilities.ExternalLogger;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This the helper class that contains the column names of the
 * devices table ("d").
 */
public class DevicesTableHelper {
    /**
     * this array contains all the column names of the devices table ("d").
     */
    public static final String[] columns = {"_id", "a",
            "b", "c", "d", "e", "f", "g", "h",
            "i", "j"};

    /**
     * will create the devices table ("d") for the given database and insert its first row.
     *
     * @param context      this will be passed to the:
     *                     <pre><code>{@link #insertDeviceRow(Context, SQLiteDatabase)}</code></pre>
     * @param sqLiteDatabase this is the database to perform this operation on.
     */
    public static void createTable(Context context, SQLiteDatabase sqLiteDatabase) {
        // Columns a to e are not null and are filled by the insert below; h and i are not-null
        // integers set to 0 there; f, g and j accept null.
        String sqlCmd =
                "create table d(_id integer primary key autoincrement, "
                        + "a text not null, b text not null, "
                        + "c text not null, d text not null, e text not null, "
                        + "f text null, g text null, "
                        + "h integer not null, i integer not null, j text null);";
        sqLiteDatabase.execSQL(sqlCmd);

        // Runs in the same call, so a newly created table always holds exactly one row.
        insertDeviceRow(context, sqLiteDatabase);
    }

    /**
     * will upgrade the database to the given version.
     *
     * @param context
     *         this will be passed to the <pre><code>{@link #insertDeviceRow(Context, SQLiteDatabase)}
     *         </code></pre>.
     * @param sqLiteDatabase
     *         this is the database to perform this operation on.
     * @param newVersion
     *         the given version.
     * @param oldV
     *         the old version.
     */
    public static void onUpgrade(Context context, SQLiteDatabase sqLiteDatabase,
                                 int oldV, int newVersion) {
        // For example, oldV 5 drops and recreates the table, losing the old row and its id; oldV 6
        // leaves the table as it is.
        if (oldV < 6) {
            String sqlCmd = "drop table if exists d";
            sqLiteDatabase.execSQL(sqlCmd);
            ExternalLogger.i(context, "TableHelperDevices", "Upgrading table from "
                                     + "version "
                                     + oldV + " to " + newVersion
                                     + ". Performing upgrade...");
            createTable(context, sqLiteDatabase);
        }
    }

    /**
     * will return the device id parameter that will be stored in the database.
     *
     * @param context
     *         the context to run this method.
     * @return the id of the device.
     */
    private static String generateDeviceId(Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String id;
        try {
            // a device without ANDROID_ID is treated like one with the known shared id
            if (androidId != null && !androidId.equals("9774d56d682e549c")) {
                id = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
                         .toString();
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId;
                // check if there is any manufacturer's id
                if ((deviceId = tm.getDeviceId()) != null) {
                    // The "-T" suffix marks an id derived from the telephony device id, which is
                    // hashed the same way.
                    id = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                             .toString() + "-T";
                } else {
                    // The "-R" suffix marks a random id, which differs on every call, so a rebuilt
                    // table gets a new one.
                    id = UUID.randomUUID().toString() + "-R";
                }
            }
        } catch (UnsupportedEncodingException | SecurityException e) {
            // SecurityException: the device id needs a privileged permission from Android 10
            id = UUID.randomUUID().toString() + "-R";
        }

        return id;
    }

    /**
     * will insert an initialized row first in the devices table ("d").
     *
     * @param context      this will be passed to the {@link #generateDeviceId(android.content.Context)} method.
     * @param sqLiteDatabase the database that needs to perform this operation on.
     */
    private static void insertDeviceRow(Context context,
                                        SQLiteDatabase sqLiteDatabase) {
        // Generated on every insert; this class keeps the id nowhere except in the inserted row.
        String deviceId = generateDeviceId(context);
        String manufacture = Build.MANUFACTURER;
        String model = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String buildId = Build.ID;

        // The five device values are bound through placeholders, so quotes in the Build strings
        // cannot break the statement; f and g get string literals, h and i get 0, and j is left
        // out and stays null.
        String sql =
                "INSERT INTO " + "d" + "("
                        + "a"
                        + "," + "b"
                        + "," + "c"
                        + "," + "d"
                        + "," + "e"
                        + "," + "f"
                        + "," + "g"
                        + "," + "h"
                        + "," + "i"
                        + ") VALUES ("
                        + "?,?,?,?,?,"
                        + "'" + "',"
                        + "'" + "'" + ","
                        + 0 + ","
                        + 0
                        + ")";

        sqLiteDatabase.execSQL(sql, new Object[]{deviceId, manufacture, model, systemVersion, buildId});
    }
}

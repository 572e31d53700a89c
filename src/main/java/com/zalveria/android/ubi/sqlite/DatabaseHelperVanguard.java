/*
 * Opens, creates and migrates one SQLCipher-encrypted database, and copies its file into and out
 * of the app's cache directories. The key is an MD5 hex digest built by generateAccess. The
 * overridden getReadableDatabase and getWritableDatabase always pass that key, so every open
 * through this class, and the raw read-only open in decryptAndExportToSD, must agree on it.
 * onCreate and onUpgrade hand each table to a sibling helper, and each helper decides from the old
 * version whether to drop and rebuild its table. Each static export or import method constructs a
 * fresh instance before opening anything, which also loads the native libraries.
 */
package com.zalveria.android.ubi.sqlite;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zalveria.telematics.utilities.ExternalLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.apache.commons.codec.binary.Hex;

/**
 * This database contains all the saved data.
 */
public class DatabaseHelperVanguard extends SQLiteOpenHelper {

    /**
     * the database version.
     */
    public static final int DATABASE_VERSION = 6;
    /**
     * file name of the decrypted export of {@link #DATABASE_NAME}
     */
    public static String DATABASE_EXPORT_NAME = "ubi_vanguard_decrypt.db";
    /**
     * file name of the backup used when importing the database
     */
    private static final String DATABASE_FILENAME = "ubi_vanguard.backup";
    /**
     * the name of the database file that will be stored in the device.
     */
    private static String DATABASE_NAME = "ubi_vanguard_1.db";
    /**
     * the cryptographic alogorith
     */
    public static String MD5_DIGEST = "MD5";
    /**
     * the singleton reference to this class.
     */
    private static DatabaseHelperVanguard sInstance;
    /**
     * a reference to the context in which this class need to function.
     */
    private Context mContext;

    /**
     * the constructor of this class.
     *
     * @param context
     *         the context in which this class need to function.
     */
    private DatabaseHelperVanguard(Context context) {
        // With version 6 here, the SQLCipher helper calls onCreate when the file is missing and
        // onUpgrade when the stored version is lower; the null argument keeps the default cursor
        // factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The SQLCipher native libraries must be loaded before any database is opened in the
        // process, so this runs before any open made through this instance.
        SQLiteDatabase.loadLibs(context);
        // Kept for deriving the key on every open and for passing to the table helpers in onCreate
        // and onUpgrade.
        mContext = context;
    }

    /**
     * Copies the input file stream to the output file stream through their channels.
     */
    private static void copyFile(FileInputStream inStream, FileOutputStream outStream) throws IOException {
        // Both channels start as null so the finally block can tell which ones were actually
        // obtained.
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = inStream.getChannel();
            dst = outStream.getChannel();
            // Copies from position 0 for the source's whole current length in a single transferTo
            // call.
            src.transferTo(0, src.size(), dst);
        } finally {
            // The nested finally closes the destination even if closing the source throws; closing
            // a channel taken from a file stream also closes that stream.
            try {
                if (src != null) {
                    src.close();
                }
            } finally {
                if (dst != null) {
                    dst.close();
                }
            }
        }
    }

    /**
     * Decrypt and export Database to the app's internal cache directory
     *
     * @return true if export is successful
     */
    public static boolean decryptAndExportToSD(Context context) {
        // Starts as true; any exception below sets it to false, so the caller sees true only when
        // all three SQL statements ran.
        boolean success = true;
        SQLiteDatabase db = null;
        String oldPath = null;
        File newFile = null;
        try {
            DatabaseHelperVanguard databaseHelper = new DatabaseHelperVanguard(context);


            // Opening through the helper first creates or upgrades the file with the derived key
            // and yields its absolute path.
            oldPath = databaseHelper.getReadableDatabase().getPath();
            // Releases the helper's connection, so that during the export only the separate
            // read-only connection opened below holds the file.
            databaseHelper.close();
            newFile = new File(context.getApplicationContext().getCacheDir().getPath() + "/" +
                                       DATABASE_EXPORT_NAME);


            // Removes an earlier export so that ATTACH starts from a new file; the boolean result
            // is ignored, so a missing file is not an error.
            newFile.delete();

            // Opens the encrypted file directly with the same key the helper derives; with any
            // other key this open fails and control goes to the catch block.
            db = SQLiteDatabase.openDatabase(oldPath, generateAccess(context), null, SQLiteDatabase.OPEN_READONLY);

            // The absolute path is concatenated into the SQL text, so it must not contain a single
            // quote.
            db.rawExecSQL("ATTACH DATABASE '" + newFile.getAbsolutePath() + "' AS plaintext KEY '';");
            // sqlcipher_export copies the schema and rows of the main database into the attached
            // database named plaintext.
            db.rawExecSQL("SELECT sqlcipher_export('plaintext');");
            db.rawExecSQL("DETACH DATABASE plaintext;");

            ExternalLogger.i(context, DatabaseHelperVanguard.class.getSimpleName(), "Success exporting DB");
        } catch (Exception e) {
            success = false;
            ExternalLogger.ex(context, DatabaseHelperVanguard.class.getSimpleName(), "Error Decrypting and Exporting" +
                    " Database to SD card", e);
        } finally {
            // db is still null if the open failed, so close runs only on a connection that was
            // actually opened.
            if (db != null) {
                db.close();
            }
        }

        return success;
    }


    /**
     * Exporting database from phone storage to the external cache directory as {@link #DATABASE_EXPORT_NAME}
     *
     * @return true if export is successful
     */
    public static boolean exportDatabaseToSD(Context context) {
        // Only IOException is caught, so any other exception raised while opening propagates to
        // the caller.
        boolean success = true;
        try {
            DatabaseHelperVanguard databaseHelper = new DatabaseHelperVanguard(context);

            String oldPath = databaseHelper.getReadableDatabase().getPath();
            // Reads the file bytes as stored, so this copy keeps the encryption that
            // decryptAndExportToSD removes.
            FileInputStream inStream = new FileInputStream(oldPath);
            File newFile = new File(context.getApplicationContext().getExternalCacheDir().getPath() + "/" +
                                            DATABASE_EXPORT_NAME);


            OutputStream outputStream = new FileOutputStream(newFile);
            byte [] buffer = new byte[1024];
            int length;

            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while ((length = inStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
            outputStream.close();
            inStream.close();
            databaseHelper.getWritableDatabase().close();
            ExternalLogger.i(context, DatabaseHelperVanguard.class.getSimpleName(), "Successfully exported DB");
        } catch (IOException e) {
            success = false;
            ExternalLogger.e(context, DatabaseHelperVanguard.class.getSimpleName(), "Error Exporting Database to " +
                    "SD card");
        }
        return success;
    }

    /**
     * Generate access KEY based on the following parameters
     * DATABASE_NAME
     * the string "android_id"
     * BUILD MODEL
     *
     * @return The generated KEY for access
     */
    public static String generateAccess(Context context) {

        // Returned unchanged if MD5 is unavailable; a file keyed with this value will not open
        // with the digest key, and a file keyed with the digest will not open with this one.
        String access = "NoDataPoint";
        try {
            // MD5 yields 16 bytes, which the hex encoding below turns into 32 lowercase
            // characters.
            MessageDigest messageDigest = MessageDigest.getInstance(MD5_DIGEST);
            // The digest covers the three byte arrays in this order, so reordering or changing any
            // input changes the key and existing files no longer open.
            messageDigest.update(DATABASE_NAME.getBytes());
            // Hashes the constant's own text, as the method comment lists, so Build.MODEL is the
            // only input that differs between devices.
            messageDigest.update(Settings.Secure.ANDROID_ID.getBytes());
            messageDigest.update(Build.MODEL.getBytes());
            access = new String(Hex.encodeHex(messageDigest.digest()));
        } catch (NoSuchAlgorithmException nsae) {
            // ignore
        }
        return access;
    }

    /**
     * Method used to return the singleton reference to this class.
     *
     * @param context
     *         this is used to get a new {@value #sInstance} in the event that {@value #sInstance} is null.
     * @return singleton reference to this
     */
    public static DatabaseHelperVanguard getInstance(Context context) {
        // Builds the instance on the first call only; later calls return it and ignore their
        // context argument.
        if (sInstance == null) {
            sInstance = new DatabaseHelperVanguard(context);
        }

        return sInstance;
    }


    public static boolean importDatabaseFromSD(Context context) {
        // Stays true when no backup exists, so true can also mean that nothing was imported.
        boolean success = true;

        /*
          Opening the database once makes sure the database file and its folder exist
         */
        DatabaseHelperVanguard databaseHelper = new DatabaseHelperVanguard(context);
        databaseHelper.getReadableDatabase().close();

        // Opens the helper again only to read the path of the file that is about to be
        // overwritten.
        String oldPath = databaseHelper.getReadableDatabase().getPath();
        File newFile = new File(context.getApplicationContext().getExternalCacheDir().getPath() + "/" +
                                        DATABASE_FILENAME);
        File oldFile = new File(oldPath);

        // If ubi_vanguard.backup is not in the external cache directory, nothing is changed.
        if (newFile.exists()) {

            FileInputStream source;
            FileOutputStream destination;

            try {
                source = new FileInputStream(newFile);
                destination = new FileOutputStream(oldFile);
                // Overwrites the database file byte for byte, so the backup must be encrypted with
                // the same derived key or later opens will fail.
                copyFile(source, destination);
            } catch (FileNotFoundException e) {
                ExternalLogger.e(context, DatabaseHelperVanguard.class.getSimpleName(), "Cannot find File on SD card");
                success = false;
            } catch (IOException e) {
                ExternalLogger.e(context, DatabaseHelperVanguard.class.getSimpleName(), "Error Importing Database " +
                        "from SD card");
                success = false;
            }
            // Reopening after the copy runs onUpgrade if the imported file has an older version
            // number; this also runs after a failed copy.
            databaseHelper.getWritableDatabase().close();
        }


        return success;
    }

    public SQLiteDatabase getReadableDatabase() {
        // Supplies the derived key on every read open, so callers never pass a key themselves.
        return getReadableDatabase(generateAccess(mContext));
    }

    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(generateAccess(mContext));
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // EventsTable and DevicesTableHelper are the only helpers here that take the context; the
        // devices helper also inserts its initial row.
        EventsTable.createTable(mContext, sqLiteDatabase);
        DevicesTableHelper.createTable(mContext, sqLiteDatabase);
        UserTable.onCreate(sqLiteDatabase);
        JourneysTableHelper.onCreate(sqLiteDatabase);
        PulsesTableHelper.onCreate(sqLiteDatabase);
        PhoneActivityTableHelper.onCreate(sqLiteDatabase);
        EventsTableHelper.onCreate(sqLiteDatabase);
        DocumentsTableHelper.onCreate(sqLiteDatabase);
        IncidentTableHelper.onCreate(sqLiteDatabase);
        StatsTable.onCreate(sqLiteDatabase);
        InvalidJourneysTableHelper.onCreate(sqLiteDatabase);
        NewsFeedTableHelper.onCreate(sqLiteDatabase);
        AuxStatsTable.onCreate(sqLiteDatabase);
        EventsAlertsTableHelper.onCreate(sqLiteDatabase);
        JourneyPointTable.onCreate(sqLiteDatabase);
        SkTableHelper.onCreate(sqLiteDatabase);
    }

    /**
     * will upgrade the database to the newest version.
     *
     * @param sqLiteDatabase
     *         the database ti perform this operation on.
     * @param oldV
     *         the old version of the database.
     * @param newV
     *         the new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        // Each call below compares oldV with its own threshold; for example, oldV 4 rebuilds the
        // tables guarded by < 5 or < 6, but not journeys (< 4) or sk (< 3).
        ExternalLogger.i(mContext, "DB ON UPGRADE");
        EventsTable.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        DevicesTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        UserTable.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        JourneysTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        PulsesTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        PhoneActivityTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        EventsTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        DocumentsTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        IncidentTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        StatsTable.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        InvalidJourneysTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        NewsFeedTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        EventsAlertsTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        JourneyPointTable.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
        SkTableHelper.onUpgrade(mContext, sqLiteDatabase, oldV, newV);
    }
}

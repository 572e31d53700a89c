/*
 * Zips the external log file, plus an exported copy of the database when the constructor flag is
 * set, encrypts the archive and passes it to SendHttpFileAsyncTask for upload from the background
 * thread. doInBackground delegates to uploadLogs, which also stores the Context that
 * onReceiveResult needs later for deleting the log and broadcasting, so a result can only be
 * handled after uploadLogs has run. onReceiveResult acts only on result code 34597: it deletes the
 * local log when the bundle reports success, then broadcasts "sendlogs_complete" locally.
 */
package com.zalveria.android.ubi.logupload;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.device.DeviceInfo;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.upload.SendHttpFileAsyncTask;
import com.zalveria.telematics.utilities.CompressEncryptUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.WunelliResultReceiver;

import java.io.File;
import java.util.ArrayList;

public class LogUploadTask extends AsyncTask<Context, Void, Pair<Integer, String>> implements WunelliResultReceiver.IWunelliResultReceiver {
    private static final String CLASS_TAG = LogUploadTask.class.getName();
    private WunelliResultReceiver resultReceiver;
    private android.content.Context mContext;
    /**
     * When true, the database is exported and added to the archive next to the log.
     */
    private boolean includeDatabase;

    public LogUploadTask(boolean dbCopy) {
        includeDatabase = dbCopy;
        // new Handler() binds to the Looper of the thread running the constructor, so the task
        // must be created on a thread that has one.
        resultReceiver = new WunelliResultReceiver(new Handler());
        resultReceiver.setReceiver(this);
    }
    
    protected Pair<Integer, String> uploadLogs(Context... params) {

        // Kept in a field because onReceiveResult gets no Context of its own and uses this one
        // later.
        mContext = params[0];

        ExternalLogger.i(mContext, "Sending Logs...");

        // The database is exported only when uploadDatabaseAlso is true, and the export is
        // removed again before this method returns.
        final boolean uploadDatabaseAlso = includeDatabase;

        // Move the db to location from which we can access it for upload
        if (uploadDatabaseAlso) {
            DatabaseHelperVanguard.decryptAndExportToSD(mContext);
        }

        // Built even when no export ran, so any file already at this path is deleted at the end of
        // every run.
        File dbFile = new File(mContext.getApplicationContext().getCacheDir().getPath() + "/"
                + DatabaseHelperVanguard.DATABASE_EXPORT_NAME);

        if (ExternalLogger.logFileExists(mContext)) {

            File logFile = new File(ExternalLogger.getLogFileFullPath(mContext));

            // The archive name is the log path with the device id and the current millis appended,
            // e.g. "<log path>_<device id>_<millis>.zip", so successive uploads do not overwrite
            // each other.
            File dest = new File(ExternalLogger.getLogFileFullPath(mContext) + "_" + DeviceInfo.getDeviceId(mContext)
                    + "_" + System.currentTimeMillis() + ".zip");
            ExternalLogger.v(mContext, CLASS_TAG, "Compressing Log file");
            ArrayList<File> filesToCompress = new ArrayList<File>();

            filesToCompress.add(logFile);
            if (uploadDatabaseAlso) {
                filesToCompress.add(dbFile);
            }
            final int[] upk = ResourceUtils.OFFSET_ARRAY;
            // The archive is encrypted with the key that CompressEncryptUtils.getUploadKey derives
            // from ResourceUtils.OFFSET_ARRAY.
            CompressEncryptUtils.archiveFiles(mContext, filesToCompress, dest, CompressEncryptUtils.getUploadKey(mContext, upk));

            DriverProfile driver = UserStore.getActiveUser(mContext);

            // The id and type passed here identify this upload's result in onReceiveResult
            new SendHttpFileAsyncTask(dest.getAbsolutePath(), driver.getUserToken(), dest.getName(),
                    35882133L, 5, true).execute(mContext);
        } else {
            ExternalLogger.i(mContext, CLASS_TAG, "Log upload aborted as there are no logs to upload!");
        }
        // Deleting here does not affect the upload, which reads only the finished zip that already
        // holds the database copy.
        if (dbFile.exists()) {
            dbFile.delete();
        }
        // The pair is (0, "Unknown Error") whatever happened above; the real outcome arrives later
        // through onReceiveResult.
        return new Pair<Integer, String>(0, "Unknown Error");

    }

    @Override
    protected Pair<Integer, String> doInBackground(Context... params) {
        return uploadLogs(params);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        switch (resultCode) {
            case 34597:

                if (data != null) {
                    // Ignore results that belong to other uploads
                    if (data.getInt("m") != 5 && data.getLong("n") != 35882133L) {
                        return;
                    }
                    // Checking the server response
                    boolean uploadSuccessful = data.getInt("k") >= 0;
                    if (uploadSuccessful) {
                        ExternalLogger.deleteLog(mContext);
                        ExternalLogger.i(mContext, CLASS_TAG, "Logs successfully sent to server");

                    } else {
                        String message = data.getString("l");
                        ExternalLogger.w(mContext, CLASS_TAG, "Logs failed to send. Error message: " + message);

                    }
                }
                // Sent for every 34597 result that passes the filter, including one with a null
                // bundle; other result codes send nothing.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("sendlogs_complete"));
                break;
            default:
                break;
        }
    }

}

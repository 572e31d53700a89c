/*
 * Runs from the daily alarm to either upload or delete the log and to chain journey bulk
 * processing. doInBackground only starts a background HandlerThread and posts one empty message.
 * The handler then registers a local broadcast receiver for four completion actions and calls
 * checkLogLevel on that thread. The receiver unregisters itself on the first broadcast it gets, so
 * a run handles exactly one of those actions. A user sync starts BulkJourneyProcessor, and a
 * bulk-process completion or cancellation releases the wakeful intent when one is held. mContext
 * is written on the AsyncTask thread and read by the handler thread and the receiver.
 */
package com.zalveria.android.ubi.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.zalveria.android.ubi.journeys.BulkJourneyProcessor;
import com.zalveria.android.ubi.logupload.LogUploadTask;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

public class LogSyncTask extends AsyncTask {
    private static final String CLASS_TAG = LogSyncTask.class.getName();

    private Context mContext;
    private Intent mIntent;

    private LogSyncHandler handler;
    private Looper looper;

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds because callers pass a Context[] (UbiOnAlarmReceiver does), making
        // that array the params.
        return startWorkerThread((Context [])params);
    }

    /**
     * Returns at once with the fixed pair (0, "Unknown Error"); the actual work continues on the
     * HandlerThread, so this value says nothing about the outcome.
     */
    protected Pair<Integer,String> startWorkerThread(Context... params) {
        mContext = params[0];
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        // Binding the handler to the new thread's looper makes handleMessage, and so the receiver
        // registration and checkLogLevel, run on that thread.
        handler = new LogSyncHandler(looper);
        handler.sendEmptyMessage(0);

        return new Pair<Integer, String>(0, "Unknown Error");
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // unregister, then process possible broadcast
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver);
            String action = intent.getAction();

            // The first two actions are matched exactly, while the bulk-process actions are
            // compared ignoring case.
            if (action.equals("sendlogs_complete")) {
                ExternalLogger.v(mContext, CLASS_TAG, "4043");
            } else if (action.equals("user_syncd_broadcast")) {
                ExternalLogger.v(mContext, CLASS_TAG, "4044");
                new BulkJourneyProcessor().execute(new Context[]{mContext});
            } else if (action.equalsIgnoreCase("bulkprocess_complete") || action.equalsIgnoreCase("bulkprocess_cancelled")) {
                ExternalLogger.v(mContext, CLASS_TAG, "4045");
                // Explicitly release the wakelock held for the intent
                ExternalLogger.i(mContext, CLASS_TAG, "4046");
                if (mIntent != null) {
                    UbiOnAlarmReceiver.completeWakefulIntent(mIntent);
                }
            }
        }
    };

    /**
     * The refresh count acts as the log level: a positive value, such as 2, logs it and starts
     * LogUploadTask(false), while zero or a negative value deletes the local log.
     */
    private void checkLogLevel() {
        int level = SettingsUtils.getRefreshCount(mContext);
         if (level > 0) {
             ExternalLogger.d(mContext, CLASS_TAG, String.format("Logging level is %d, 4041", level));
             new LogUploadTask(false).execute(new Context[]{mContext});
         } else {
             ExternalLogger.deleteLog(mContext);
             ExternalLogger.d(mContext, CLASS_TAG, "4042");
         }
    }

    private final class LogSyncHandler extends Handler {
        public LogSyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("sendlogs_complete");
            intentFilter.addAction("user_syncd_broadcast");
            intentFilter.addAction("bulkprocess_complete");
            intentFilter.addAction("bulkprocess_cancelled");
            // Registration happens before checkLogLevel so a broadcast sent by the upload task
            // cannot arrive before the receiver is listening.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(resultReceiver, intentFilter);
            checkLogLevel();
        }
    };

}

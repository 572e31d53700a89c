/*
 * Handles the daily alarm by starting a LogSyncTask with the receiving Context; the task hands its
 * work to its own thread, so onReceive returns right away.
 */
package com.zalveria.android.ubi.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalveria.telematics.utilities.ExternalLogger;

public class UbiOnAlarmReceiver extends WakefulBroadcastReceiver {

    private static final String CLASS_TAG = UbiOnAlarmReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ExternalLogger.i(context, CLASS_TAG, "Starting ServicePerformProcesssing");
        new LogSyncTask().execute(new Context[]{context});
    }

}

/*
 * Fires on the journey validation alarm set in AlarmScheduler and starts
 * ServiceJourneyValidationNotification through startWakefulService, which takes a wake lock so the
 * device stays awake while the service starts.
 */
package com.zalveria.android.ubi.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalveria.telematics.utilities.ExternalLogger;

public class OnJourneyValidateAlarmReceiver extends WakefulBroadcastReceiver {

    private static final String CLASS_TAG = OnJourneyValidateAlarmReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent onJobValidateNotifyService = new Intent(context, ServiceJourneyValidationNotification.class);
        ExternalLogger.i(context, CLASS_TAG, "4040");
        // The wake lock is tied to this intent and is held until completeWakefulIntent is called
        // with it.
        startWakefulService(context, onJobValidateNotifyService);
    }

}

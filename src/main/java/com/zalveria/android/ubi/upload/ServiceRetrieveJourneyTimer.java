/*
 * Turns an intent into a delayed journey retrieval. onHandleIntent reads the journey id and a
 * delay in milliseconds from the extras. scheduleAlarm then starts a new Timer whose task calls
 * ReJService.retrieveJourney once and cancels that same timer. The wait runs on the Timer's own
 * thread, so it continues after onHandleIntent returns.
 */
package com.zalveria.android.ubi.upload;

import android.app.IntentService;
import android.content.Intent;

import com.zalveria.android.ubi.journeys.ReJService;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules a one-time journey retrieval after the interval given in the intent.
 *
 * <p>IntentService runs on its own thread.
 */
public class ServiceRetrieveJourneyTimer extends IntentService {
    public static String extraJourneyId = "alarm_manager_retrieve_journey_id";
    public static String extraJourneyInterval = "alarm_manager_retrieve_journey_interval";
    public static String extraAlarmName = "alarm_manager_retrieve_journey_alarm_name";
    public static String extraAlarmTag = "alarm_manager_retrieve_journey_alarm_tag";

    private Timer timer;
    private TimerTask timerTask;


    public ServiceRetrieveJourneyTimer() {
        super("ServiceRetrieveJourneyAlarm");
    }

    private void scheduleAlarm(final long journeyId, final long interval) {
        final Timer taskTimer = new Timer();
        timer = taskTimer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // With an interval of 60000 ms, retrieval runs after one minute and is passed
                // 75000, the interval plus 15000 ms. Cancelling the captured timer afterwards ends
                // its thread.
                ReJService.retrieveJourney(ServiceRetrieveJourneyTimer.this, null, journeyId, false, true, interval + 15000);
                taskTimer.cancel();
            }
        };
        timer.schedule(timerTask, interval);
        ExternalLogger.i(this,"Setting overnight processing alarm for " + System.currentTimeMillis());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long journeyId = intent.getLongExtra(extraJourneyId, -1);
        // A missing extra yields -1, and Timer.schedule throws IllegalArgumentException for a
        // negative delay.
        long interval = intent.getLongExtra(extraJourneyInterval, -1);

        scheduleAlarm(journeyId, interval);
    }
}

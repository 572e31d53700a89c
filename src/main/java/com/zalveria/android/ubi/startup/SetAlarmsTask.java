/*
 * Setup step that schedules the daily, journey-validation and quarter-hour alarms through
 * AlarmScheduler and always reports ok. SetupTaskFactory returns no task after it and clears the
 * SDK-enabled flag, so finishing this step completes setup.
 */
package com.zalveria.android.ubi.startup;

import android.content.Context;

import com.zalveria.android.ubi.alarm.AlarmScheduler;

class SetAlarmsTask extends SetupTask {
    private Context context;
    private SetupListener listener;

    public SetAlarmsTask(final Context context, final SetupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected void notifyListener(TaskResult result) {
        listener.onTaskResult(this, result);
    }

    /**
     * Each scheduler call gets the application context rather than the context held by the task,
     * and the three calls run in a fixed order.
     */
    protected TaskResult setAlarms(Void... params) {
        // Schedule the daily alarm
        AlarmScheduler.scheduleDailyAlarm(context.getApplicationContext());
        // Schedule validation alarm
        AlarmScheduler.scheduleJourneyValidationAlarm(context.getApplicationContext());
        // schedule quarter hour alarm
        AlarmScheduler.scheduleQuarterHourAlarm(context.getApplicationContext());

        return TaskResult.ok();
    }

    @Override
    protected TaskResult doInBackground(Void... params) { return setAlarms(params); }

    @Override
    public String getName() { return "SetAlarms"; }

    @Override
    protected void onPostExecute(TaskResult result) {
        notifyListener(result);
    }
}

package com.zalveria.android.ubi.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalveria.android.ubi.autostart.ASReceiver;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.CalendarUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.Calendar;

/**
 * Each scheduler cancels any matching alarm before setting it again, so repeated calls replace
 * rather than stack. Each returns false only when AlarmManager is unavailable.
 */
public class AlarmScheduler {

	public AlarmScheduler() {

	}

	/**
	 * Key for the extra that tells receivers which alarm fired. The three values below go with it.
	 */
	public static String EXTRA_ALARM_TYPE = "4047";
	public static String ALARM_TYPE_DAILY = "4048";
	public static String ALARM_TYPE_QUARTER_HOUR = "4049";
    public static String ALARM_TYPE_SECONDARY = "4050";

	public static boolean scheduleDailyAlarm(Context context) {
		boolean success = false;

		// Start time comes from CalendarUtils.GetRandomCalendar(3, 4). If that time has already
		// passed, AlarmManager fires the alarm right away.
		Calendar calendar = CalendarUtils.GetRandomCalendar(3, 4);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Intent intent = new Intent(context, UbiOnAlarmReceiver.class);
            intent.putExtra(EXTRA_ALARM_TYPE, ALARM_TYPE_DAILY);
            // PendingIntent matching ignores extras. With request code 0, this alarm is told apart
            // from the other two only by its target receiver class.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // following logic is executed to prevent duplicate request with the same alarm id.
            alarmManager.cancel(alarmIntent);

            // An inexact daily repeat lets the system batch deliveries. RTC_WAKEUP wakes the
            // device at the wall-clock time.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent);
            ExternalLogger.i(context, "4051 " + calendar.getTime().toString());
            success = true;
        } else		// context.getSystemService(Context.ALARM_SERVICE) returned a null object; this shouldn't typically happen
        	ExternalLogger.w(context, "4052");
		
		return success;
	}

	public static boolean scheduleQuarterHourAlarm(Context context) {
		boolean success = false;

		Calendar calendar = CalendarUtils.GetRandomCalendar(1, 24);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Intent intent = new Intent(context, ASReceiver.class);
            intent.putExtra(EXTRA_ALARM_TYPE, ALARM_TYPE_QUARTER_HOUR);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // following logic is executed to prevent duplicate request with the same alarm id.
            alarmManager.cancel(alarmIntent);

            // Repeats roughly every fifteen minutes, inexactly, and wakes the device. The start
            // time comes from GetRandomCalendar(1, 24).
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
            ExternalLogger.i(context, "4053 " + calendar.getTime().toString());
            success = true;
        } else		// context.getSystemService(Context.ALARM_SERVICE) returned a null object; this shouldn't typically happen
        	ExternalLogger.w(context, "4054");

		return success;		
	}
	
	/**
     * Schedule alarm for processing data in WAKE UP MODE (ELAPSED_REALTIME_WAKEUP)
     * The alarm will activate service even if the application is inactive
     * @param context application context
     */
    public static boolean scheduleJourneyValidationAlarm(Context context) {
        boolean success = false;
        // The provider setting is the centre of the random range. For example, 6 gives
        // GetRandomCalendar(5, 7).
        int providerProcessingInterval = SettingsUtils.getLocationProvider(context);

        Calendar calendar = CalendarUtils.GetRandomCalendar(providerProcessingInterval - 1, providerProcessingInterval + 1);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            Intent intent = new Intent(context, OnJourneyValidateAlarmReceiver.class);
            // Unlike the other alarms, no alarm-type extra is attached. The receiver does not read
            // one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // following logic is executed to prevent duplicate request with the same alarm id.
            manager.cancel(pendingIntent);

            // The first trigger is now on the elapsed-time clock, then exactly every day. The
            // calendar above is used only in the log line.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent);
            ExternalLogger.i(context, "4056 " + calendar.getTime().toString());
            success = true;
        } else		// context.getSystemService(Context.ALARM_SERVICE) returned a null object; this shouldn't typically happen
        	ExternalLogger.w(context, "4057");
		
		return success;
    }

}

/*
 * Started service that owns at most one journey at a time. Its static flags let other components
 * ask about the recording state without binding. onStartCommand starts a journey only when none is
 * recording and an active user exists. Each fix passes through recordFix, which updates the
 * totals, adds a pulse, checks for hard deceleration and may end the journey. onDestroy ends a
 * journey that is still recording with stop type 0. endJourney depends on the location listener,
 * sensor monitor and call listener that startJourney created.
 */
package com.zalveria.android.ubi.journeys;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.eventalert.EventAlertStorage;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.upload.ServiceRetrieveJourneyTimer;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.LocationUtils;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Records one journey. The journey's id is its start time in ms; its row in "l" has status 1
 * while it is recorded. Every GPS fix (first the samples handed over by the auto-start) becomes a
 * pulse in "p" with the battery state, the screen tag and the latest accelerometer and gyroscope
 * readings. The journey ends once the speed has stayed below the auto-stop speed (setting "al")
 * for the auto-stop time (setting "am", seconds), or when the service is stopped. At the end the
 * call counts go to "n", the journey row gets its end, duration, distance and speeds, the bulk
 * processor validates and uploads it, and its scored version is retrieved after a delay.
 */
public class RJService extends Service {

	private static final String CLASS_TAG = RJService.class.getSimpleName();

	/**
	 * Delay after the end of a journey before its score is retrieved.
	 */
	private static final long RETRIEVE_DELAY_MS = 30000L;

	/**
	 * Static so the state can be read across the process. Set in onCreate and cleared in
	 * onDestroy.
	 */
	private static boolean running = false;
	/**
	 * -1 means nothing is being recorded. Otherwise it equals the start time in ms and keys the
	 * journey row, its pulses and its event alerts.
	 */
	private static long recordingJourneyId = -1;

	private LocationManager locationManager;
	private SensorMonitor sensorMonitor;
	private CallStateListener callStateListener;
	/**
	 * Passed through buildPulse, and the list it returns is kept. Whatever it holds at the end is
	 * bulk-inserted and then replaced.
	 */
	private ArrayList<ContentValues> pulses = new ArrayList<ContentValues>();

	private boolean autostart;
	private long startTime;
	private Location lastFix;
	/**
	 * Fix time of the first fix in the current slow stretch, or -1 while moving.
	 */
	private long stillSince = -1;
	private double distance;
	private double maxSpeed;
	/**
	 * Sum of the speeds over all fixes. endJourney divides it by fixCount for the average.
	 */
	private double speedSum;
	private int fixCount;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			recordFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static boolean isRunning() {
		return running;
	}

	public static boolean isRecording() {
		return recordingJourneyId != -1;
	}

	public static long getRecordingJourneyId() {
		return recordingJourneyId;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start request that arrives while recording is ignored, so the running journey
		// continues.
		if (!isRecording()) {
			// A negative id means no active user, so no journey row is created.
			if (UserStore.getActiveUserId(this) < 0) {
				ExternalLogger.w(this, CLASS_TAG, "No active user, nothing is recorded");
				stopSelf();
				return START_NOT_STICKY;
			}
			startJourney(intent);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (isRecording()) {
			endJourney(0);
		}
		running = false;
		super.onDestroy();
	}

	private void startJourney(Intent intent) {
		// A null intent counts as a manual start.
		autostart = intent != null && intent.getBooleanExtra("autostart", false);
		startTime = System.currentTimeMillis();
		// Set before the samples are replayed, because recordFix drops fixes while nothing is
		// recording.
		recordingJourneyId = startTime;

		ContentValues journey = new ContentValues();
		journey.put("a", recordingJourneyId);
		journey.put("b", startTime);
		journey.put("c", gmtOffset(startTime));
		journey.put("j", 1);
		journey.put("k", 0);
		// recordstarttype and recordstoptype of the journey file
		journey.put("n", autostart ? 1 : 0);
		journey.put("o", 0);
		new JourneyProvider(this).insert(JourneyProvider.newJourneyUri, journey);
		ExternalLogger.i(this, CLASS_TAG, "Journey " + recordingJourneyId + " started" + (autostart ? " by auto-start" : ""));

		sensorMonitor = new SensorMonitor(this);
		sensorMonitor.start();
		callStateListener = new CallStateListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes are counted while recording and saved by endJourney.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		ArrayList<Location> samples = intent == null ? null : intent.<Location>getParcelableArrayListExtra("sampler_pulse");
		// Samples handed over by the auto-start are replayed before live updates begin, so the
		// distance, speeds and pulses include them.
		if (samples != null) {
			for (Location sample : samples) {
				recordFix(sample);
			}
		}

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Asks for GPS every 1000 ms with no minimum distance, delivered on the main looper.
			// Without permission this only logs, and no further fixes arrive.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			ExternalLogger.ex(this, "No permission of Location", e);
		}
	}

	private void recordFix(Location location) {
		// Fixes that arrive after the journey ended are dropped.
		if (!isRecording()) {
			return;
		}
		if (lastFix != null) {
			// The distance adds the straight segments between consecutive fixes.
			distance += LocationUtils.getDistanceInMetresBetweenTwoPoints(lastFix.getLatitude(), lastFix.getLongitude(),
					location.getLatitude(), location.getLongitude());
			checkDeceleration(lastFix, location);
		}
		maxSpeed = Math.max(maxSpeed, location.getSpeed());
		speedSum += location.getSpeed();
		fixCount++;
		lastFix = location;

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// While the device is interactive the tag is the package name plus " - UbiSDK"; otherwise
		// it is empty.
		String screenTag = powerManager.isInteractive() ? getPackageName() + " - UbiSDK" : "";
		pulses = PulseRecorder.buildPulse(this, pulses, location, recordingJourneyId, 0, 0,
				LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 0, 0, location.getTime(), true,
				location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"), screenTag, 0,
				sensorMonitor.getAccelerometerReading(), sensorMonitor.getGyroReading());

		// auto-stop: standing still (below the auto-stop speed) for the auto-stop time
		if (location.getSpeed() < SettingsUtils.getAccelerationThreshold(this)) {
			// The value from getAccelerationThreshold is the speed limit, and getBrakingThreshold
			// gives seconds. Fix times are used, not wall-clock time. With 180 s and slow fixes
			// from time 0, the first slow fix at 180000 ms or later ends the journey. Any faster
			// fix in between restarts the count.
			if (stillSince == -1) {
				stillSince = location.getTime();
			} else if (location.getTime() - stillSince >= SettingsUtils.getBrakingThreshold(this) * 1000L) {
				// The journey ends before stopSelf, so onDestroy sees nothing recording and does
				// not end it again.
				endJourney(1);
				stopSelf();
			}
		} else {
			stillSince = -1;
		}
	}

	/**
	 * Stores an event alert when the speed dropped faster than the deceleration threshold (in g,
	 * setting "bh"; 0 turns it off).
	 */
	private void checkDeceleration(Location previous, Location location) {
		// Read in g and compared with the drop in speed per second divided by 9.81.
		double threshold = SettingsUtils.getCorneringThreshold(this);
		long elapsed = location.getTime() - previous.getTime();
		// Duplicate or out-of-order fix times are skipped, so there is never a division by zero.
		if (threshold <= 0 || elapsed <= 0) {
			return;
		}
		// 20 m/s dropping to 10 m/s over 1000 ms gives 10 / 1 / 9.81 ≈ 1.02 g. Speeding up gives a
		// negative value, which never triggers.
		double gForce = (previous.getSpeed() - location.getSpeed()) / (elapsed / 1000.0) / 9.81;
		if (gForce >= threshold) {
			EventAlertStorage.insertEventAlert(this, location.getTime(), recordingJourneyId, location.getLatitude(),
					location.getLongitude(), EventAlertStorage.EventType.EVENTALERT_TYPE_DECELERATION,
					EventAlertStorage.UserInteraction.NO_INTERACTION, "", gForce);
		}
	}

	/**
	 * @param stopType recordstoptype of the journey file: 1 auto-stop, 0 stopped from outside
	 */
	private void endJourney(int stopType) {
		long journeyId = recordingJourneyId;
		// Cleared first so fixes arriving during teardown are rejected.
		recordingJourneyId = -1;
		locationManager.removeUpdates(locationListener);
		sensorMonitor.stop();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		// Buffered pulses are written before the call counts and the journey row are updated.
		PulseRecorder.bulkInsertPulses(this, pulses);
		pulses = new ArrayList<ContentValues>();
		callStateListener.saveCallCounts(journeyId);

		// The last fix's time, or the wall clock when no fix was recorded.
		long endTime = lastFix != null ? lastFix.getTime() : System.currentTimeMillis();
		ContentValues journey = new ContentValues();
		journey.put("e", endTime);
		journey.put("f", gmtOffset(endTime));
		// Integer division in seconds, so 90500 ms is stored as 90.
		journey.put("h", (endTime - startTime) / 1000);
		journey.put("i", distance);
		journey.put("o", stopType);
		// The average falls back to 0 when there were no fixes, which avoids dividing by zero.
		journey.put("ab", fixCount == 0 ? 0 : speedSum / fixCount);
		journey.put("ac", maxSpeed);
		new JourneyProvider(this).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), journey, null, null);
		ExternalLogger.i(this, CLASS_TAG, "Journey " + journeyId + " ended, " + fixCount + " pulses, " + Math.round(distance) + " m");

		// Uses the application context because this service is about to stop.
		new BulkJourneyProcessor(true).execute(getApplicationContext());

		Intent retrieve = new Intent(this, ServiceRetrieveJourneyTimer.class);
		retrieve.putExtra(ServiceRetrieveJourneyTimer.extraJourneyId, journeyId);
		// The retrieve timer waits 30000 ms before fetching the scored journey.
		retrieve.putExtra(ServiceRetrieveJourneyTimer.extraJourneyInterval, RETRIEVE_DELAY_MS);
		startService(retrieve);
	}

	/**
	 * The time zone of a moment as "GMT+08:00".
	 */
	private static String gmtOffset(long time) {
		String localTime = ConversionUtils.EpochToLocalTime(time, TimeZone.getDefault());
		// The local time string must end with a sign and four digits; "+0800" becomes "GMT+08:00".
		String offset = localTime.substring(localTime.length() - 5);
		return "GMT" + offset.substring(0, 3) + ":" + offset.substring(3);
	}
}

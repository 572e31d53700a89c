package com.zalveria.android.ubi.as.act;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.zalveria.android.ubi.autostart.ASService;
import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.recognition.ConnectionFactory;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class do following works:
 * Receive the detection of Activity Recognition API from ARI service.
 * Sample the location and its collected activity type.
 */
public class ARService extends Service {
	
	private final static String TAG = ARService.class.getName();

	private PendingIntent activityPendingIntent;

	private LocationConnection client;

	private SampleCollector sampleCollector;

	private LocationSampler locationSampler;

	private Timer sampleTimer;

	private TimerTask sampleCheckTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.log(this, this, "onCreate");
		Intent i = new Intent(this, ARIService.class);
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for ARIService, and stopGeofence
		// in onDestroy must be given that same object.
		// mutable: the geofence handler adds the detected activity type when it sends it
		activityPendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		client = ConnectionFactory.create(this, activityPendingIntent);
		if (!client.isConnected()) {
			client.connect();
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.log(this, this, "onDestroy");

		// Cancelling the timer drops a pending SampleCheckTask, so it cannot fire after the
		// service is destroyed.
		if (sampleTimer != null) {
			sampleTimer.cancel();
		}

		// Updates are removed before disconnecting, because removal goes through the connected
		// client. A client still connecting is disconnected too.
		if (client.isConnected()) {
			client.getGeofenceHandler().stopGeofence(client, activityPendingIntent);
		}
		client.disconnect();

		if (locationSampler != null) {
			locationSampler.stop();
			locationSampler = null;
		}
		DebugLog.log(this, this, "onDestroy OK");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service stays sticky unless a matching state-1 detection falls below the confidence
		// threshold.
		int retval = START_STICKY;
		// The detected activity type is sent by ARIService.
		if (intent != null && intent.hasExtra("extra-detected-activity-type")) {
			ExternalLogger.v(this, TAG, "onStartCommand the intent has the  EXTRA_DETECTED_ACTIVITY_TYPE");
			int currentActivity = intent.getIntExtra("extra-detected-activity-type", 4);
			boolean isActivityMatched = false;
			if (currentActivity == ActivityTypes.getCode()) {
				isActivityMatched = true;
			}

			if (ActivityTypes.getState(this) == 1) {
				int confidence = intent.getIntExtra("extra-detected-activity-confidence", 0);
				if (isActivityMatched) {
					// 70 is inclusive: 70 starts sampling, while 69 returns START_NOT_STICKY.
					if (confidence >= 70) {
						DebugLog
								.log(
										this,
										this,
										String
												.format(
														"Confidence achieved (%d%% >= %d%%). Starting ServiceRecordJourney...",
														confidence, 70));
						startSampling(0);
					} else {
						retval = START_NOT_STICKY;
					}
				}

			} else {
				// Outside state 1, any forwarded type starts sampling with no match or confidence
				// check.
				DebugLog.log(this, this, " 2003|" + currentActivity);
				DebugLog.log(this, this, " 2004");
				startSampling(0);
			}
		} else if (intent != null && intent.hasExtra("extra-feed-sampler-detected-activity-type")) {
			Location location = intent.getParcelableExtra("extra_feed-sampler_location");
			int activityType = intent.getIntExtra("extra-feed-sampler-detected-activity-type", 4);
			feedSample(location, activityType);
		} else {
			ExternalLogger.v(this, TAG, " 2005");
		}

		return retval;
	}

	// ////////////////////////////////////////////////////////////////////////////
	private void startJourneyRecording(ArrayList<Location> samples) {

		// Samples are handed over only if RJService is not already running, and ASService is
		// stopped only in that case.
		if (!RJService.isRunning()) {
			DebugLog.log(this, this, "Start Recording");
			Intent i = new Intent(this, RJService.class);
			i.putExtra("autostart", true);
			i.putParcelableArrayListExtra("sampler_pulse", samples);
			startService(i);
			// Stop sampling and service activity.
			Intent j = new Intent(this, ASService.class);
			stopService(j);
		} else {
			DebugLog.log(this, this, "The journey is recording");
		}

	}

	/**
	 * This replaces the collector and discards earlier samples, and it stops any running sampler
	 * before a new one starts. The check runs once, after SettingsUtils.getRetryIntervalMillis().
	 */
	private void startSampling(long intervalMs) {
		sampleCollector = new SampleCollector(this);
		if (locationSampler != null) {
			locationSampler.stop();
			DebugLog.log(this, this, "mSamplerFeeder.stop");
		}

		locationSampler = new LocationSampler();
		locationSampler.start(this, intervalMs);
		// The collected samples are checked when the timer fires.
		if (sampleTimer != null) {
			sampleTimer.cancel();
		}
		sampleTimer = new Timer();
		DebugLog.log(this, sampleTimer, "create timer");
		sampleCheckTask = new SampleCheckTask();
		DebugLog.log(this, sampleCheckTask, "create timer");
		sampleTimer.schedule(sampleCheckTask, SettingsUtils.getRetryIntervalMillis());
	}

	/**
	 * Clearing the collector makes feedSample drop samples that arrive late.
	 */
	private void stopSampling(long interval) {
		sampleCollector = null;
		if (client != null && client.isConnected()) {
			// Request activity updates again with the given interval.
			client.getGeofenceHandler().startGeofence(client, interval, activityPendingIntent);
		} else {
			DebugLog.log(this, this, " 2006");
		}
	}

	/**
	 * Samples are dropped when no sampling round is active or the location is null.
	 */
	private void feedSample(Location location, int activityType) {
		if (sampleCollector != null && location != null) {
			// Add sample into the sample collector.
			sampleCollector.addSample(activityType, location);
		}
	}

	/**
	 * This runs once per round on the Timer's own thread, not the main thread.
	 */
	private class SampleCheckTask extends TimerTask {

		@Override
		public void run() {
			// Sampling timed out. No more samples must be expected.
			// Stop the location sampler.
			if (locationSampler != null) {
				locationSampler.stop();
				locationSampler = null;
			}

			DebugLog.log(ARService.this, this, "Check sample...");

			// Check whether we have enough matching samples.
			if (sampleCollector != null && sampleCollector.hasEnoughMatchingSamples()) {
				DebugLog.log(ARService.this, this, " 2007");
				startJourneyRecording(sampleCollector.getSamples());
			} else {
				DebugLog.log(ARService.this, this, " 2008");
				long tm = SettingsUtils.getTimeoutMillis();
				stopSampling(tm);
			}
		}
	}
}

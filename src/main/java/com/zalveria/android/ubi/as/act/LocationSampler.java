/*
 * Samples locations and sends each one to ARService together with an activity type. start asks
 * LocationManager for the best enabled provider under LocationUtils criteria. It then posts the
 * listener registration to a Handler. For each location, ActivityDetector is run on the location's
 * speed, and the location and type are sent as feed-sampler extras. stop removes updates only for
 * a listener that registration has already created.
 */
package com.zalveria.android.ubi.as.act;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.zalveria.android.ubi.recognition.ActivityResult;
import com.zalveria.android.ubi.recognition.geofence.detector.ActivityDetector;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.LocationUtils;

/**
 * Gets locations from the best available provider and sends each one with its detected
 * activity type to ARService. Locations less accurate than 30 meters are sent with type 4.
 */
public class LocationSampler {

	private static final String TAG = LocationSampler.class.getName();

	private Context mContext;

	private Handler mHandler;

	private LocationManager locationManager;

	private LocationListener locationListener;

	private String providerName;

	private long intervalMs;

	public LocationSampler() {
		// new Handler() binds to the constructing thread's Looper, so the constructor must run on
		// a thread that has one; the registration in start runs on that thread.
		mHandler = new Handler();
	}

	private void sendSampleToService(Location location) {

		Bundle extras = new Bundle();
		// Speed is the only input given to the detector.
		extras.putDouble("SPEED", location.getSpeed());
		ActivityResult activityResult = ActivityDetector.recognize(mContext, extras);
		ExternalLogger.d(
				mContext,
				TAG,
				"Sampler: LatLng=" + location.getLatitude() + "," + location.getLongitude() + ", "
						+ location.getAccuracy() + ", " + "speed=" + location.getSpeed());
		ExternalLogger.d(mContext, TAG, "the activity name is " + activityResult.getName());
		Intent intent = new Intent(mContext, ARService.class);
		intent.putExtra("extra_feed-sampler_location", location);
		// Accuracy is in meters. For example, 25 sends the detected type and 45 sends type 4. The
		// location is sent in both cases, so it still counts as a sample.
		if (location.getAccuracy() <= 30) {
			intent.putExtra("extra-feed-sampler-detected-activity-type", activityResult.getType());
		} else {
			ExternalLogger.d(mContext, TAG,
					"The accuracy of location is more than 30, ignore it. Accuracy=" + location.getAccuracy());
			intent.putExtra("extra-feed-sampler-detected-activity-type", 4);
		}
		mContext.startService(intent);
	}

	/**
	 * Registers a LocationListener that sends every received location to {@link ARService}.
	 */
	private void registerLocationListener() {
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					sendSampleToService(location);
				} else {
					ExternalLogger.e(mContext, TAG, "Failed to fetch the sampler location");
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

		};

		try {
			// minDistance 0 leaves the interval as the only limit; with an interval of 0 updates
			// come as often as the provider delivers them. Any exception, such as a null provider
			// name or missing permission, is only logged, and then no samples arrive.
			locationManager.requestLocationUpdates(providerName, intervalMs, 0, locationListener);
			ExternalLogger.d(mContext, TAG, " 2013");
		} catch (Exception unfe) {
			ExternalLogger.d(mContext, TAG, "Unable to start network provider2. Bad value. " + unfe.getMessage());
		}
	}

	public void start(Context context, long intervalMs) {
		mContext = context;
		this.intervalMs = intervalMs;
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = LocationUtils.getLocationCriteria();
		// Passing true limits the choice to enabled providers; the result is null when none is
		// enabled.
		providerName = locationManager.getBestProvider(criteria, true);
		ExternalLogger.v(mContext, TAG, "Recording using provider: " + providerName);
		// Register the listener on the handler's thread
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Registration runs later on the handler's thread, so stop called before this runs
				// finds no listener and removes nothing.
				registerLocationListener();
			}
		});

		ExternalLogger.d(mContext, TAG, "Start to fetch location");
	}

	/**
	 * The listener field is not cleared, so calling stop again just asks to remove the same
	 * listener again.
	 */
	public void stop() {
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			ExternalLogger.d(mContext, TAG, " mLocationManager.removeUpdates(mLocationListenerGPSProvider)");
		}
	}
}

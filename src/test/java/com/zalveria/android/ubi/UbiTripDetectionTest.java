package com.zalveria.android.ubi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.settings.SdkStatusReader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UbiTripDetectionTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Ubi.server();
		Ubi.reset();
	}

	@After
	public void clear() throws Exception {
		Ubi.reset();
	}

	/**
	 * After login the auto-start conditions hold: the geofence is placed at the first fix, leaving it
	 * starts sampling, and fast samples hand the journey over to the recorder.
	 */
	@Test
	public void leavingTheFenceAtSpeedStartsRecording() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		Ubi.login();

		Ubi.runServices();
		gps.simulateLocation(fix(31.2300, 121.4700, 2));
		Ubi.runServices();
		// 330 m away at 15 m/s: out of the 200 m fence
		gps.simulateLocation(fix(31.2330, 121.4700, 15));
		List<String> started = new ArrayList<>();
		Ubi.until(() -> {
			for (int i = 0; i < 3; i++) {
				gps.simulateLocation(fix(31.2340 + i * 0.0002, 121.4700, 15));
			}
			Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
			if (intent != null && intent.getComponent().getClassName().equals(RJService.class.getName())) {
				started.add(String.valueOf(intent.getBooleanExtra("autostart", false)));
				started.add(String.valueOf(!intent.getParcelableArrayListExtra("sampler_pulse").isEmpty()));
			}
			return !started.isEmpty();
		});
		assertEquals("[true, true]", started.toString());
		Ubi.runServices();
		assertTrue(RJService.isRecording());
	}

	static Location fix(double latitude, double longitude, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}

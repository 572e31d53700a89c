/*
 * Checks recording: after activation, the journey recorder is started as the auto-start path would
 * start it, one accelerometer and one gyroscope reading are sent, and simulated GPS fixes are fed
 * through Ubi.drive. The database is then read with one-letter tables and columns. The test checks
 * that the recording stopped, how many rows were stored and what they hold, and that the journey
 * was handed to ServiceRetrieveJourneyTimer. The sensors are added before the service starts, and
 * the ordering matters, since the readings can only reach listeners registered by then.
 */
package com.zalveria.android.ubi;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.android.ubi.upload.ServiceRetrieveJourneyTimer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UbiRecordingTest {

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
	 * The recorder stores a pulse a fix, with the latest accelerometer and gyroscope axes each in
	 * its own column, and ends the journey after standing still for the auto-stop time.
	 */
	@Test
	public void fixesBecomeAJourneyThatEndsWhenStanding() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		ShadowLocationManager gps = Ubi.gps();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		Ubi.activate();

		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors.addSensor(accelerometer);
		sensors.addSensor(gyroscope);
		// started as ASService starts it (auto-start itself stops at the licence check: UbiTripDetectionTest)
		app.startService(new Intent(app, RJService.class).putExtra("autostart", true));
		// runServices delivers the start intent so RJService is created and running before the
		// sensor events are sent.
		Ubi.runServices();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.5f, 9.75f, 1.25f}).build(), accelerometer);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {0.25f, 0.5f, 0.75f}).build(), gyroscope);
		long journeyId = RJService.getRecordingJourneyId();
		assertEquals(1, Ubi.query("select j from l where a = ?", journeyId));
		// Drive sends 20 fixes at 15 m/s, one second apart, then 3 standing fixes over 122 s.
		Ubi.drive(gps, 20, 15);

		assertFalse(RJService.isRecording());
		// 23 is the 20 moving fixes plus the 3 standing ones.
		assertEquals(23, Ubi.query("select count(*) from p where a = ?", journeyId));
		// Only one reading of each sensor was sent, yet all 23 rows hold those six values, so each
		// fix reuses the latest reading.
		assertEquals(23, Ubi.query("select count(*) from p where v = 0.5 and w = 9.75 and x = 1.25 and y = 0.25 and z = 0.5 and aa = 0.75"));
		assertEquals(1, Ubi.query("select n from l where a = ?", journeyId));
		// 142 equals the seconds from the first fix to the last: 20 s of moving fixes plus 2 × 61
		// s between the standing fixes.
		assertEquals(142, Ubi.query("select h from l where a = ?", journeyId));
		// The bound sits below the roughly 300 m the fixes span (20 × 15 m).
		assertTrue(Ubi.query("select i from l where a = ?", journeyId) > 280);
		Intent started;
		long retrieve = 0;
		// getNextStartedService takes each intent off the queue, so the largest journey-id extra
		// among them must be this journey's; intents taken here are not delivered later.
		while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			retrieve = Math.max(retrieve, started.getLongExtra(ServiceRetrieveJourneyTimer.extraJourneyId, 0));
		}
		assertEquals(journeyId, retrieve);
		StandIn.until(() -> Ubi.query("select count(*) from n where a = ?", journeyId) == 1);
	}
}

/*
 * Drives the SDK's auto-start service with simulated Bluetooth and GPS input. It checks when the
 * service keeps running and when it hands a journey to RJService. Each test sets up the device and
 * GPS, waits for a valid SDK status, activates and runs pending services, then feeds events and
 * runs services again. Ubi.reset clears state after each test.
 */
package com.zalveria.android.ubi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zalveria.android.ubi.autostart.ASReceiver;
import com.zalveria.android.ubi.autostart.ASService;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.provider.UbiSettingsProvider;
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
import static org.junit.Assert.assertFalse;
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

	/** With a Bluetooth device required, auto-start goes on once the selected device connects. */
	@Test
	public void theSelectedBluetoothDeviceConnectingKeepsAutoStartGoing() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		Ubi.gps();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		Ubi.activate();
		Ubi.runServices();
		ContentValues bluetooth = new ContentValues();
		bluetooth.put("ah", 1);
		bluetooth.put("aj", "00:11:22:33:44:55");
		// The address is written through the settings provider so that it matches the device
		// connecting below.
		new UbiSettingsProvider(app).update(UbiSettingsProvider.updateUri, bluetooth, null, null);
		BluetoothAdapter.getDefaultAdapter().enable();
		app.startService(new Intent(app, ASService.class));
		Ubi.runServices();

		// The receiver is called directly with an ACL connect for that same address.
		new ASReceiver().onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
		Ubi.runServices();
		assertTrue(Ubi.running(ASService.class));
	}

	/**
	 * After activation the auto-start conditions hold, but auto-start stops at the SDK's licence
	 * check (recording off). ASService started past it: the geofence is placed at the first fix,
	 * leaving it starts sampling, and fast samples hand the journey over to the recorder.
	 */
	@Test
	public void leavingTheFenceAtSpeedStartsRecording() {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		ShadowLocationManager gps = Ubi.gps();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		Ubi.activate();
		Ubi.runServices();
		// Activation alone leaves ASService stopped, so the test starts it by hand next.
		assertFalse(Ubi.running(ASService.class));

		app.startService(new Intent(app, ASService.class));
		Ubi.runServices();
		// The first fix is slow and is where the fence is placed.
		gps.simulateLocation(Ubi.fix(31.2300, 2, System.currentTimeMillis()));
		Ubi.runServices();
		// 330 m away at 15 m/s: out of the 200 m fence
		gps.simulateLocation(Ubi.fix(31.2330, 15, System.currentTimeMillis()));
		List<String> started = new ArrayList<>();
		Ubi.until(() -> {
			for (int i = 0; i < 3; i++) {
				// Each check adds three fixes 0.0002° of latitude apart, about 22 m each, at 15
				// m/s, so samples keep coming until the recorder starts.
				gps.simulateLocation(Ubi.fix(31.2340 + i * 0.0002, 15, System.currentTimeMillis()));
			}
			// peekNextStartedService looks only at the head of the started-service queue without
			// removing it, so the check holds once RJService's intent is first.
			Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
			if (intent != null && intent.getComponent().getClassName().equals(RJService.class.getName())) {
				// The intent must mark the start as automatic and carry the sampled pulses.
				started.add(String.valueOf(intent.getBooleanExtra("autostart", false)));
				started.add(String.valueOf(!intent.getParcelableArrayListExtra("sampler_pulse").isEmpty()));
			}
			return !started.isEmpty();
		});
		assertEquals("[true, true]", started.toString());
		Ubi.runServices();
		// Running the started service puts the recorder into recording state.
		assertTrue(RJService.isRecording());
	}
}

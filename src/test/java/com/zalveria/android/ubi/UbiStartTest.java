/*
 * Checks the SDK's start-up against the UbiRequests server shared by the class, both on a fresh
 * app and on a later start with a user logged in. The server is reset before the first test and
 * after each, so the first test sees only what application start does by itself.
 */
package com.zalveria.android.ubi;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.device.DeviceInfo;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.ubi.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.UbiRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UbiStartTest {

	private static UbiRequests server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Ubi.server();
		Ubi.reset();
	}

	@After
	public void clear() throws Exception {
		Ubi.reset();
	}

	/** The app's start runs the SDK's first-run setup: device registered, settings set, alarms, licence checked (refused). */
	@Test
	public void appStartSetsUpTheSdk() {
		Context app = RuntimeEnvironment.getApplication();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		// Registration shows on the server under this device's id.
		StandIn.until(() -> server.devices.containsKey(DeviceInfo.getDeviceId(app)));
		assertFalse(SettingsUtils.isSdkEnabled(app));
		assertEquals(0, SdkStatusReader.getSdkLoginStatus(app));
		// The first-run setup leaves exactly three alarms scheduled.
		assertEquals(3, Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	/** A later start of the app, with a user logged in, runs the short setup to its end. */
	@Test
	public void laterStartCompletesTheShortSetup() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Ubi.device();
		StandIn.until(() -> SdkStatusReader.getSdkValidStatus(app) == 1);
		List<String> settings = new ArrayList<>();
		// Settings updates are broadcast locally; recording each action tells the test that
		// activation has reached its settings step.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				settings.add(intent.getAction());
			}
		}, new IntentFilter("com.zalveria.android.vanguard.settings_updated"));
		Ubi.activate();
		StandIn.until(() -> !settings.isEmpty());
		long lastCheck = SdkStatusReader.getSdkLastUpdateTime(app);
		// Sleeping 5 ms makes the next update time strictly greater, in milliseconds, than the
		// recorded one.
		Thread.sleep(5);
		UBIManager.getInstance(app).init(app, app.getString(R.string.ubi_app_key), String.valueOf(app.getResources().getInteger(R.integer.app_id)), false);
		// A later update time shows that the repeated init ran the short setup to its end.
		StandIn.until(() -> SdkStatusReader.getSdkLastUpdateTime(app) > lastCheck);
		assertTrue(UBIManager.getInstance(app).isLogin());
	}
}

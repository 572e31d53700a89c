package com.zalveria.android.ubi;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.BatteryManager;

import com.tornero.ifc.IUBIActivate;
import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.journeys.BulkJourneyProcessor;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandIn;
import standin.UbiRequests;

/** Test side of the telematics SDK: its stand-in server, and the SDK's process-wide state cleared between tests. */
public final class Ubi {

	private Ubi() {
	}

	/** Starts the stand-in server (which points the SDK's base URL setting at it) before the app starts. */
	public static UbiRequests server() {
		return StandIn.server().area(UbiRequests.class);
	}

	/** What every phone has and Robolectric's does not: the battery's state (80 %, on battery). */
	public static void device() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
	}

	/** Robolectric keeps static fields from test to test: close the SDK's database and forget its singletons. */
	public static void reset() throws Exception {
		DatabaseHelperVanguard helper = (DatabaseHelperVanguard) field(DatabaseHelperVanguard.class, "sInstance").get(null);
		if (helper != null) {
			helper.close();
		}
		field(DatabaseHelperVanguard.class, "sInstance").set(null, null);
		field(UBIManager.class, "mInstance").set(null, null);
		field(UBIManager.class, "isInint").set(null, false);
		field(RJService.class, "running").set(null, false);
		field(RJService.class, "recordingJourneyId").set(null, -1L);
		field(BulkJourneyProcessor.class, "processing").set(null, false);
		services.clear();
	}

	/** The running services, one instance a class as on a phone. */
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/**
	 * Delivers the services the app has stopped and started, in turn, until none is left: a started
	 * service is created once and then gets each start; returns how many starts ran.
	 */
	@SuppressWarnings("unchecked")
	public static int runServices() {
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		int count = 0;
		while (true) {
			Intent stopped = app.getNextStoppedService();
			if (stopped != null) {
				ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
				if (controller != null) {
					controller.destroy();
				}
				continue;
			}
			Intent intent = app.getNextStartedService();
			if (intent == null) {
				return count;
			}
			ServiceController<? extends Service> controller = services.get(intent.getComponent().getClassName());
			if (controller == null) {
				try {
					controller = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(intent.getComponent().getClassName(), controller);
			}
			controller.withIntent(intent).startCommand(0, ++count);
		}
	}

	/** The running instance of a service class. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> type) {
		return (T) services.get(type.getName()).get();
	}

	/** Logs the app's user in as LoginActivity does, and waits for the activation. */
	public static void login() {
		List<String> outcome = new ArrayList<>();
		UBIManager.getInstance(RuntimeEnvironment.getApplication()).login(
				"{\"userType\":\"1\",\"userName\":\"Wang Li\",\"userID\":\"u1001\",\"orgCode\":\"SH01\"}", new IUBIActivate() {
					@Override
					public void onActivateSuccess() {
						outcome.add("ok");
					}

					@Override
					public void onActivateFailed(String code) {
						outcome.add(code);
					}
				});
		StandIn.until(() -> !outcome.isEmpty());
		if (!outcome.contains("ok")) {
			throw new AssertionError("login failed: " + outcome);
		}
	}

	/** Like StandIn.until, for the SDK's timers (up to a minute). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				runServices();
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

/*
 * Holds the test-side helpers for the telematics SDK. server() must be called before the app
 * starts, and device() and gps() give Robolectric the battery, storage and location a phone has.
 * runServices() and until() drive the SDK's services and main-looper timers forward, while
 * activate() logs a user in past the licence check. reset() clears the SDK's static state by
 * reflection between tests. The services map is shared by runServices, running and reset, so reset
 * must run after each test or a service from one test would still count as running in the next.
 */
package com.zalveria.android.ubi;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.tornero.ifc.IUBIActivate;
import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.activation.ActivateTask;
import com.zalveria.android.ubi.journeys.BulkJourneyProcessor;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.webservice.UserProfile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

	/** What every phone has and Robolectric's does not: the battery's state (80 %, on battery), external storage. */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Level 80 on a scale of 100 gives 80 %; as a sticky broadcast it is returned to any
		// receiver that registers for it later.
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
	}

	/** Robolectric keeps static fields from test to test: close the SDK's database and forget its singletons. */
	public static void reset() throws Exception {
		// the SDK's tasks still running would open the database again for the app of this test
		long end = System.currentTimeMillis() + 20000;
		// Waits at most 20 s for AsyncTask's pool to go idle; after that the reset goes on anyway.
		while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// The helper is closed before its singleton is cleared, so its open database is not left
		// behind when the next getInstance builds a new one.
		DatabaseHelperVanguard helper = (DatabaseHelperVanguard) field(DatabaseHelperVanguard.class, "sInstance").get(null);
		if (helper != null) {
			helper.close();
		}
		field(DatabaseHelperVanguard.class, "sInstance").set(null, null);
		field(UBIManager.class, "mInstance").set(null, null);
		field(UBIManager.class, "isInint").set(null, false);
		field(RJService.class, "running").set(null, false);
		// -1 is written as a long (-1L) because Field.set unboxes to the field's type and an
		// Integer would not match a long field.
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
			// Stops are handled before each start, so a service stopped while handling a start is
			// destroyed before the next start is delivered to its class.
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
					// A class with no running controller is built and created once, with the first
					// intent, and kept by class name.
					controller = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(intent.getComponent().getClassName(), controller);
			}
			// Start ids count up from 1 in this call: three starts are given ids 1, 2 and 3, and 3
			// is returned.
			controller.withIntent(intent).startCommand(0, ++count);
		}
	}

	/** Whether a service of the class runs. */
	public static boolean running(Class<? extends Service> type) {
		return services.containsKey(type.getName());
	}

	/** Whether the SDK is done with its work: no pass of BulkJourneyProcessor, no task running. */
	public static boolean settled() throws Exception {
		// Casting with (Boolean) unboxes the flag, so this throws if the field is null.
		return !(Boolean) field(BulkJourneyProcessor.class, "processing").get(null)
				&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
	}

	/** The user LoginActivity hands to UBIManager.login. */
	public static String profile(String userId) {
		// userId is inserted without escaping, so it must not contain a quote.
		return "{\"userType\":\"1\",\"userName\":\"Wang Li\",\"userID\":\"" + userId + "\",\"orgCode\":\"SH01\"}";
	}

	/** Waits for the SDK's setup to complete (a login before it is refused with -103). */
	public static void setUp() {
		until(() -> (Boolean) field(UBIManager.class, "isInint").get(null));
	}

	public static void activate() {
		activate("u1001");
	}

	/**
	 * Activates a user as UBIManager.login would once past the SDK's licence check (which the
	 * stand-in refuses): ActivateTask gets the user's token from /ubi/activateExtend.
	 */
	public static void activate(String userId) {
		setUp();
		List<String> outcome = new ArrayList<>();
		// The profile JSON is parsed into UserProfile with Gson, the same as the login's input,
		// and the callbacks put "ok" or the failure code into outcome.
		new ActivateTask(new Gson().fromJson(profile(userId), UserProfile.class), new IUBIActivate() {
					@Override
					public void onActivateSuccess() {
						outcome.add("ok");
					}

					@Override
					public void onActivateFailed(String code) {
						outcome.add(code);
					}
				}).execute(RuntimeEnvironment.getApplication());
		// Any outcome ends the wait, and anything other than "ok" fails the test with the codes
		// received.
		StandIn.until(() -> !outcome.isEmpty());
		if (!outcome.contains("ok")) {
			throw new AssertionError("activation failed: " + outcome);
		}
	}

	/**
	 * Drives north from (31.23, 121.47): the given number of GPS fixes a second apart at the given
	 * speed, then stands for 122 s (the auto-stop time is 120 s).
	 */
	public static void drive(ShadowLocationManager gps, int fixes, float speed) {
		long time = System.currentTimeMillis();
		double latitude = 31.23;
		// Each step adds speed/111000 degrees, about speed metres, since a degree of latitude is
		// about 111 km; 20 fixes at 15 m/s move about 300 m.
		for (int i = 0; i < fixes; i++) {
			gps.simulateLocation(fix(latitude, speed, time));
			// idleFor moves the main looper's clock, so timers the SDK posted see the second pass.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			latitude += speed / 111000.0;
			time += 1000;
		}
		// Three standing fixes at 0, 61 and 122 s after the drive, each followed by 61 s of idle,
		// carry the stop past the 120 s limit.
		for (int i = 0; i <= 2; i++) {
			gps.simulateLocation(fix(latitude, 0, time + i * 61000L));
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		}
	}

	public static Location fix(double latitude, float speed, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(121.47);
		location.setSpeed(speed);
		location.setAccuracy(5);
		location.setTime(time);
		// The wall-clock time comes from the caller, while the elapsed-realtime stamp is read from
		// SystemClock when the fix is built.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Grants location and switches GPS on; returns the way to feed fixes. */
	public static ShadowLocationManager gps() {
		Context app = RuntimeEnvironment.getApplication();
		// Permission is granted before the provider is enabled and returned, so the SDK can
		// register for updates as soon as it starts.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return gps;
	}

	/** One number from the SDK's database. */
	public static long query(String sql, Object... args) {
		Cursor cursor = DatabaseHelperVanguard.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery(sql, Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
		try {
			// Returns the first column of the first row, or -1 when the query gives no rows.
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/** Like StandIn.until, for the SDK's timers (up to a minute). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// This AssertionError is an Error rather than an Exception, so it passes the
					// catch below unwrapped; any exception the condition throws is wrapped
					// instead.
					throw new AssertionError("timed out");
				}
				// Each poll idles the main looper and runs pending services before sleeping 50 ms,
				// so progress that needs either is made while waiting.
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				runServices();
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, and setAccessible
		// allows static private fields to be read and written with a null target.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

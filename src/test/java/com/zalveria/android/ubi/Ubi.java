package com.zalveria.android.ubi;

import android.app.Service;
import android.content.Intent;

import com.tornero.ifc.UBIManager;
import com.zalveria.android.ubi.journeys.BulkJourneyProcessor;
import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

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
	}

	/** Creates and starts the services the app has started, in order, until none is left; returns how many ran. */
	public static int runStartedServices() {
		int count = 0;
		Intent intent;
		while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			run(intent);
			count++;
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Service> T run(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

/*
 * Shared setup and checks for the tab tests. It resets the app's static caches and puts the user
 * into preferences, or logs in through the real screen, and copies the login's module list into
 * newmodules. It also reads started screens and database rows, and waits for background HTTP,
 * download and unzip work to go quiet. fresh must run before any other setup, because the caches
 * it clears would otherwise point at an earlier test's application.
 */
package com.eldevan.gstc.tabs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.LoginActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import standin.LoginRequests;
import standin.StandIn;
import standin.TabRequests;

/** Test side of the tabs area: a logged-in user as the login leaves it, the started screens, the stored rows. */
final class Tabs {

	/**
	 * The user id loggedIn stores; ToolsTest also uses it as the key for the saved tool order.
	 */
	static final String USER = "A1001";

	private Tabs() {
	}

	/** Each test has a new application, but the app caches its SharedPreferences and database in statics. */
	static void loggedIn() {
		// fresh runs first so the preferences edited below belong to the current application, not
		// a cached one from an earlier test.
		fresh();
		// commit writes synchronously, so the values exist before any screen reads them.
		InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication()).edit().putString("userId", USER)
				.putString("userType", "1").putString("userBoundCode", "B2001").putString("userOrgCode", "3100").commit();
	}

	/** Logs in on the login screen, on a phone with storage granted, a charged battery and a screen lock set; the tabs it opens. */
	static TabActivity login(String userId) {
		fresh();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The broadcast is sticky, so a battery receiver registered later still receives level 80
		// of scale 100 straight away.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		InfoUtils.getSPUserInfo(app).edit().putString("lock_password", "14789").commit();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(
				StandIn.server().area(LoginRequests.class).user(userId).getString("password"));
		login.findViewById(R.id.login).performClick();
		// The tabs are built from the exact intent the login started, so its extras carry over.
		return Robolectric.buildActivity(TabActivity.class, started(TabActivity.class)).setup().get();
	}

	/**
	 * Nulls every static non-final field of InfoUtils and DBUtils, which includes the cached
	 * database gstcdb that rows reads. Their next use then reopens against the current
	 * application. Final statics are left alone, and any reflection failure is raised as an
	 * AssertionError.
	 */
	static void fresh() {
		try {
			for (Class<?> type : new Class<?>[] {InfoUtils.class, DBUtils.class}) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The module list the login stores in newmodules. */
	static TabRequests modulesFromLogin() {
		TabRequests server = StandIn.server().area(TabRequests.class);
		// Each module entry is a JSONObject, inserted in the server's list order with its code,
		// group, version and zip URL.
		for (Object o : server.modules) {
			JSONObject m = (JSONObject) o;
			DBUtils.newmodulesInsert(RuntimeEnvironment.getApplication(), m.getString("moduleCode"),
					m.getString("moduleGroup"), m.getString("moduleVersion"), m.getString("moduleURL"));
		}
		return server;
	}

	/** Waits until a screen of this type was started, and gives its intent. */
	static Intent started(Class<?> type) {
		// getNextStartedActivity removes intents from the queue, so non-matching ones are dropped.
		// Callers must therefore wait for screens in the order they start. For example, waiting
		// for a later screen first discards an earlier one.
		final List<Intent> found = new ArrayList<>();
		StandIn.until(() -> {
			for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					found.add(i);
				}
			}
			return !found.isEmpty();
		});
		// If several screens of the type started, the first is returned.
		return found.get(0);
	}

	/** Lets the app's requests, downloads and unzips still running end in this test rather than in the next. */
	static void settle() {
		// Counts consecutive quiet checks: a busy check resets the count to 0, and the wait ends
		// once it exceeds 5. For example, busy followed by six quiet checks gives 0, 1, 2, 3, 4,
		// 5, 6, which passes at the sixth.
		final int[] calm = {0};
		StandIn.until(() -> (calm[0] = busy() ? 0 : calm[0] + 1) > 5);
	}

	private static boolean busy() {
		// Scans every live thread's stack for a frame in the HTTP client, download or unzip
		// classes; any such frame means work is still running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				String type = frame.getClassName();
				if (type.startsWith("net.tsz.afinal.FinalHttp") || type.startsWith("com.eldevan.gstc.util.DownLoadTask")
						|| type.startsWith("com.eldevan.gstc.util.ZipExtractorTask")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The rows of a query, each as its columns joined by '|'. */
	static List<String> rows(String sql, String... args) {
		List<String> rows = new ArrayList<>();
		try {
			// Reads DBUtils' private static gstcdb directly. If it is still null after fresh, the
			// rawQuery call throws, and the catch reports that as an AssertionError.
			Field field = DBUtils.class.getDeclaredField("gstcdb");
			field.setAccessible(true);
			Cursor c = ((SQLiteDatabase) field.get(null)).rawQuery(sql, args);
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Columns are joined with '|', so a row of type 4 with count 2 becomes "4|2".
					row.append(i == 0 ? "" : "|").append(c.getString(i));
				}
				rows.add(row.toString());
			}
			c.close();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return rows;
	}
}

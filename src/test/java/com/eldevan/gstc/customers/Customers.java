/*
 * Shared helpers for the customer tests. signIn clears the app's cached statics and writes a fresh
 * user into the SP user info; tab hosts the customer fragment; list, row and dialogButton reach
 * into what the fragment shows. Tests call signIn before tab, because the tab begins its sync as
 * soon as it is added.
 */
package com.eldevan.gstc.customers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.fragment.CusTomerFragment;
import com.eldevan.gstc.util.InfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.CustomerRequests;
import standin.StandIn;

/** Test side of the customer screens: a signed-in salesman with fresh app statics, the tab host, rows and dialogs. */
final class Customers {

	private Customers() {
	}

	/** The stand-in's customer state (one server a JVM: tests add their own rows where they change them). */
	static CustomerRequests server() {
		return StandIn.server().area(CustomerRequests.class);
	}

	/** What the start chain leaves behind for a salesman: the system parameter base and the SP user info. */
	static void signIn(String userId, String userType) {
		// Setting these static fields to null drops the preferences and database handles left by
		// the previous test. Const.initDb and getSPUserInfo then work against this test's
		// application.
		clear(InfoUtils.class, "userSharedPreferences");
		clear(DBUtils.class, "gstcdb");
		clear(DBUtils.class, "gstcHelper");
		Application app = RuntimeEnvironment.getApplication();
		Const.initDb(app);
		InfoUtils.getSPUserInfo(app).edit().putString("userId", userId).putString("userType", userType)
				.putString("userBoundCode", "").commit();
		server();
	}

	/** The customer tab in a plain FragmentActivity (its real host, TabActivity, is the tabs area's). */
	static FragmentActivity tab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CusTomerFragment()).commitNow();
		// Idling the main looper runs the messages the fragment posted while starting, so its
		// first layout and posted work are done by the time tab returns.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	static ListView list(Activity activity, int pullToRefreshId) {
		View view = activity.findViewById(pullToRefreshId);
		// A pull-to-refresh wrapper is not itself a ListView, so its inner list is looked up by
		// android.R.id.list. An id that already names a ListView is returned as it is.
		return view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
	}

	/** Row position's view as the list binds it; its listeners are the adapter's. */
	static View row(ListView list, int position) {
		// A null convertView asks the adapter for a newly bound row instead of one currently on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the left (button_yes) or right (button_no) button of the MyDialog shown last. */
	static void dialogButton(boolean left) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(left ? com.eldevan.gstc.R.id.button_yes_dialogtuichu : com.eldevan.gstc.R.id.button_no_dialogtuichu).performClick();
	}

	private static void clear(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// The target object is null because the fields are static. Any reflection failure
			// becomes an AssertionError, so the test fails during setup.
			field.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

package com.eldevan.gstc.reminders;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import standin.RemindRequests;
import standin.StandIn;

/** Test side of the reminders area: a signed-in agent on a fresh app, and the stand-in's reminders state. */
final class Agent {

	private Agent() {
	}

	/** The app keeps its db handle and preferences in statics; a new test app starts without the last test's. */
	static SharedPreferences signIn(String userId, String userType) {
		StandIn.server();
		clear(DBUtils.class, "gstcdb", "gstcHelper");
		clear(InfoUtils.class, "userSharedPreferences", "bdpushSharePreferences");
		SharedPreferences sp = InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
		sp.edit().clear().putString("userId", userId).putString("userType", userType).putString("userName", "刘明")
				.putString("userBoundCode", "").putString("userSessionId", "S1").commit();
		return sp;
	}

	static SharedPreferences signedIn() {
		return InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
	}

	/** Runs the step with the servers out of reach (the proxy pointed at a closed port). */
	static void offline(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	static RemindRequests server() {
		return StandIn.server().area(RemindRequests.class);
	}

	/** The text of the app's own dialog (MyDialog) shown last: its title and buttons. */
	static String lastDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int id : new int[] {R.id.textview_title_dialog, R.id.textview_message_dialog, R.id.button_yes_dialogtuichu}) {
			TextView view = (TextView) dialog.findViewById(id);
			if (view != null) {
				text.append(view.getText()).append('|');
			}
		}
		return text.toString();
	}

	private static void clear(Class<?> type, String... fields) {
		try {
			for (String name : fields) {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

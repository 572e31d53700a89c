/*
 * Helpers shared by the login tests, all acting on the Robolectric application. user seeds the
 * preferences that InfoUtils.getSPUserInfo returns, and sp reads them back. started and the dialog
 * helpers read what the screen under test did, and draw feeds touch events into a LockScreenView.
 * Call user before building the activity under test, so the screen finds the seeded values when it
 * is set up.
 */
package com.eldevan.gstc.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.LockScreenView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the login tests do on screens: the user kept on the phone, the app's dialogs, gestures. */
final class Screens {

	private Screens() {
	}

	/** The phone's user data: cleared, then the given key/value pairs; storage access granted, battery charged. */
	static void user(String... pairs) {
		// Storage permissions and a sticky battery broadcast at level 80 of scale 100 are set on
		// every call, so any storage or charge check the app makes finds them in place.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// clear() runs first, so keys left by an earlier call do not survive into this user.
		SharedPreferences.Editor sp = InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication()).edit().clear();
		// pairs are read two at a time as key then value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			sp.putString(pairs[i], pairs[i + 1]);
		}
		// commit writes synchronously, so the values are readable as soon as user returns.
		sp.commit();
	}

	static SharedPreferences sp() {
		return InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
	}

	/** Waits for the screen the app starts next, and checks which one it is. */
	static Intent started(String screen) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// A start may come from background work, so this polls with StandIn.until until one is
		// queued. getNextStartedActivity then removes it, so the next call sees the following
		// start.
		StandIn.until(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		// Explicit intents are compared by class name, implicit ones by action.
		assertEquals(screen, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
		return intent;
	}

	/** The message of the app's dialog (MyDialog) showing last. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog has shown, the latest one is no longer showing, or it has no
		// message view.
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.textview_message_dialog);
		return message == null ? null : message.getText().toString();
	}

	/** Presses a button of the dialog showing last. */
	static void press(int buttonId) {
		// Throws NullPointerException when no dialog has shown or it lacks that button.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	/** Draws a pattern of points 1-9 (left to right, top to bottom) on the gesture view. */
	static void draw(LockScreenView view, String pattern) {
		// The 3x3 grid is a centred square on the smaller side. For a 300x600 view the cell is 100
		// and the grid starts at y=150, so point 5 (p=4) lands at (150, 300).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			// '1' maps to index 0, so p%3 is the column and p/3 the row.
			int p = pattern.charAt(i) - '1';
			float x = (view.getWidth() - cell * 3) / 2 + (p % 3 + 0.5f) * cell;
			float y = (view.getHeight() - cell * 3) / 2 + (p / 3 + 0.5f) * cell;
			// Every event shares one timestamp. The first point is DOWN and the others MOVE, and
			// an UP is sent at the last point to end the gesture there; an empty pattern sends
			// nothing.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == pattern.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}

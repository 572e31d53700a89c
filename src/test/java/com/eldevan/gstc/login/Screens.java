package com.eldevan.gstc.login;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.LockScreenView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the login tests do on screens: the user kept on the phone, the app's dialogs, gestures. */
final class Screens {

	private Screens() {
	}

	/** The phone's user data: cleared, then the given key/value pairs. */
	static void user(String... pairs) {
		android.content.SharedPreferences.Editor sp = InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication()).edit().clear();
		for (int i = 0; i < pairs.length; i += 2) {
			sp.putString(pairs[i], pairs[i + 1]);
		}
		sp.commit();
	}

	static android.content.SharedPreferences sp() {
		return InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
	}

	/** The message of the app's dialog (MyDialog) showing last. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null
				: ((TextView) dialog.findViewById(R.id.textview_message_dialog)).getText().toString();
	}

	/** Presses a button of the dialog showing last. */
	static void press(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	/** Draws a pattern of points 1-9 (left to right, top to bottom) on the gesture view. */
	static void draw(LockScreenView view, String pattern) {
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int p = pattern.charAt(i) - '1';
			float x = (view.getWidth() - cell * 3) / 2 + (p % 3 + 0.5f) * cell;
			float y = (view.getHeight() - cell * 3) / 2 + (p / 3 + 0.5f) * cell;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == pattern.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}

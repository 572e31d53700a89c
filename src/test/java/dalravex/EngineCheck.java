/*
 * Helpers shared by the card-scan tests. MESSAGE is the text the scan screens show when they stop,
 * message reads the newest dialog's text, and confirm taps its button and runs the main looper.
 * silent sets the ringer to silent before a scan.
 */
package dalravex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Test side of the card screens: the dialog they stop at, and a phone on silent (no beep to load). */
public final class EngineCheck {

	/**
	 * Compared verbatim with the dialog's message.
	 */
	public static final String MESSAGE = "识别核心初始化失败，请检查授权并重试";

	private EngineCheck() {
	}

	public static String message() {
		// String.valueOf turns a null message into "null", so the assertion fails instead of
		// throwing.
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	/** Taps the dialog's only button. */
	public static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the screen close and report before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void silent() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}
}

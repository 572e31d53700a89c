/*
 * Opens LockScreenActivity over prepared SP user info and unlocks it in the two ways it offers.
 * One is a gesture drawn on its LockScreenView through Screens.draw; the other is a fingerprint
 * accepted by Robolectric's ShadowFingerprintManager. A successful unlock must finish the activity
 * with RESULT_OK and a true "result" extra. A wrong gesture leaves the activity open and shows an
 * error dialog.
 */
package com.eldevan.gstc.login;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.setting.LockScreenActivity;
import com.eldevan.gstc.widgets.LockScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: setting it up, unlocking with it or with a fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	@Test
	public void lockOpensWithTheGesture() {
		Screens.user("userId", "10001", "lock_password", "14789");
		// The flag is written after Screens.user, so the gesture lock is switched on next to the
		// stored lock_password.
		Screens.sp().edit().putBoolean("lockpwdIsInUser", true).commit();
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// Drawing the same sequence as lock_password, 14789, is what unlocks.
		Screens.draw((LockScreenView) lock.findViewById(R.id.lock_paint), "14789");
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra("result", false));
	}

	@Test
	public void wrongGestureIsRefused() {
		Screens.user("userId", "10001", "lock_password", "14789");
		Screens.sp().edit().putBoolean("lockpwdIsInUser", true).commit();
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// 12369 differs from the stored 14789, so the activity stays open and shows its error
		// dialog instead.
		Screens.draw((LockScreenView) lock.findViewById(R.id.lock_paint), "12369");
		assertEquals("手势密码错误，请重试！", Screens.dialogMessage());
		assertFalse(lock.isFinishing());
	}

	@Test
	public void lockOpensWithTheFingerprint() {
		Context app = RuntimeEnvironment.getApplication();
		// Secure keyguard, permission, detected hardware and one enrolled fingerprint are all set
		// before the activity is built. Whatever it checks on creation therefore already holds.
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
		ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		Screens.user("userId", "10001");
		Screens.sp().edit().putBoolean("FingerprintIsInUser", true).commit();
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// The fingerprint dialog must already be up with its prompt once setup returns, before the
		// sensor reports anything.
		assertEquals("请校验指纹", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.fp_dialog_prompt)).getText().toString());
		// The finish is asserted right after this call, so the success callback must finish the
		// activity without any further looper work.
		sensor.authenticationSucceeds();
		assertTrue(lock.isFinishing());
		assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra("result", false));
	}
}

/*
 * Robolectric tests for SetupActivity, row by row. Each test builds the settings screen through
 * settings() for a signed-in user of a given userType and clicks one row. It then checks the
 * screen the row starts, the preference it writes through Screens.sp(), or the dialog or toast it
 * shows. The fingerprint, dialect and binding tests use Robolectric shadows of the fingerprint
 * manager, the popup window and activity results to act as the user and the system. Data removal
 * and exit both go through the yes button of the confirm dialog.
 */
package com.eldevan.gstc.login;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.PropertyWebViewActivity;
import com.eldevan.gstc.activity.setting.SetupActivity;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, row by row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Package prefix placed in front of each expected activity's simple name before it is passed
	 * to Screens.started.
	 */
	private static final String ACTIVITY = "com.eldevan.gstc.activity.";

	private static SetupActivity settings(String userType) {
		// userBoundName starts out empty. userType decides whether the binding row shows: "1"
		// hides it and "2" shows it, as the binding tests check.
		Screens.user("userId", "20001", "userType", userType, "userOrgCode", "110100", "userBoundName", "");
		// setup() takes the activity through create, start and resume, so its rows can be clicked
		// right away.
		return Robolectric.buildActivity(SetupActivity.class).setup().get();
	}

	@Test
	public void rowsOpenTheirScreens() {
		SetupActivity settings = settings("1");
		settings.findViewById(R.id.rl_changePwd).performClick();
		Screens.started(ACTIVITY + "ChangePasswordActivity");
		settings.findViewById(R.id.rl_lockSetup).performClick();
		// The lock-screen setup screen must be opened with its flag extra set to true.
		assertTrue(Screens.started(ACTIVITY + "LockScreenSetupActivity").getBooleanExtra("flag", false));
		settings.findViewById(R.id.rl_HtmlZip).performClick();
		Screens.started(ACTIVITY + "H5Cache1Activity");
	}

	@Test
	public void gestureLockSwitchesOnAndOff() {
		SetupActivity settings = settings("1");
		// Each click flips lockpwdIsInUser, so two clicks take it from on back to off.
		settings.findViewById(R.id.rl_lock).performClick();
		assertTrue(Screens.sp().getBoolean("lockpwdIsInUser", false));
		settings.findViewById(R.id.rl_lock).performClick();
		// The default is true here, so a key that was removed rather than set to false makes the
		// check fail.
		assertFalse(Screens.sp().getBoolean("lockpwdIsInUser", true));
	}

	@Test
	public void fingerprintNeedsOneSuccessfulScan() {
		SetupActivity settings = settings("1");
		// no sensor: the app says so and the lock stays off
		settings.findViewById(R.id.rl_fingerprint).performClick();
		assertEquals("本功能支持6.0以上系统，您的版本过低无法使用本功能 ", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.sp().getBoolean("FingerprintIsInUser", false));

		Context app = RuntimeEnvironment.getApplication();
		// With a secure keyguard, the fingerprint permission, detected hardware and one enrolled
		// fingerprint, the same click now opens the scan dialog instead of showing the toast.
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		settings.findViewById(R.id.rl_fingerprint).performClick();
		// A failed scan only changes the dialog's prompt text. The lock is switched on only by the
		// successful scan that follows.
		sensor.authenticationFails();
		assertEquals("校验失败", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.fp_dialog_prompt)).getText().toString());
		assertFalse(Screens.sp().getBoolean("FingerprintIsInUser", false));
		sensor.authenticationSucceeds();
		assertTrue(Screens.sp().getBoolean("FingerprintIsInUser", false));
		// switching it off needs no scan
		settings.findViewById(R.id.rl_fingerprint).performClick();
		assertFalse(Screens.sp().getBoolean("FingerprintIsInUser", true));
		// a cancelled scan stops listening, so a later touch does not switch it on
		settings.findViewById(R.id.rl_fingerprint).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fp_dialog_cancel).performClick();
		// Once the scan is cancelled the shadow has no authentication in progress, so simulating a
		// success throws IllegalStateException and the preference stays false.
		assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
		assertFalse(Screens.sp().getBoolean("FingerprintIsInUser", true));
	}

	@Test
	public void dialectIsKeptForVoiceInput() {
		SetupActivity settings = settings("1");
		settings.findViewById(R.id.rl_changeDialect).performClick();
		// The dialect chooser is a PopupWindow, found as the latest popup the application shadow
		// has recorded.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((RadioGroup) pop.getContentView().findViewById(R.id.rg_pop)).check(R.id.radio1);
		pop.getContentView().findViewById(R.id.btn_pop).performClick();
		// Choosing radio1 and confirming stores the accent value cantonese, shows 粤语 on the row,
		// and closes the popup.
		assertEquals("cantonese", Screens.sp().getString("SpeechConstantAccent", ""));
		assertEquals("粤语", ((TextView) settings.findViewById(R.id.tv_dialect)).getText().toString());
		assertFalse(pop.isShowing());
	}

	@Test
	public void aboutPageGetsTheUsersEncryptedParameters() throws Exception {
		SetupActivity settings = settings("1");
		settings.findViewById(R.id.rl_about).performClick();
		Intent about = Screens.started(ACTIVITY + "WebviewNoTitleActivity");
		assertTrue(about.getStringExtra("url").endsWith("/gstchtmlproject/openAboutUs.do?"));
		// para has the form requestJson= followed by URL-encoded DES text. Removing the prefix,
		// URL-decoding and decrypting gives back JSON that holds this user's userId, 20001.
		String para = Uri.decode(about.getStringExtra("para").substring("requestJson=".length()));
		assertEquals("20001", JSON.parseObject(Des.decryptDES(para)).getString("userId"));
		settings.findViewById(R.id.rl_downloadAndUpdate).performClick();
		assertTrue(Screens.started(ACTIVITY + "WebviewNoTitleActivity").getStringExtra("url").endsWith("/openDownloadAndUpdate.do?"));
	}

	@Test
	public void bindingRowOnlyForUnboundAgentsShowsTheBoundName() {
		// A userType "1" user never sees the binding row. The rest of the test uses a userType "2"
		// user.
		assertEquals(View.GONE, settings("1").findViewById(R.id.rl_Bound).getVisibility());
		SetupActivity settings = settings("2");
		settings.findViewById(R.id.rl_Bound).performClick();
		Intent bind = Screens.started(ACTIVITY + "PropertyWebViewActivity");
		assertEquals("SetupActivity", bind.getStringExtra("tag"));
		// The bound name is written to preferences before any result arrives. The row therefore
		// has to reread it on any result, even RESULT_CANCELED with no data.
		Screens.sp().edit().putString("userBoundName", "赵强").commit();
		shadowOf(settings).receiveResult(bind, android.app.Activity.RESULT_CANCELED, null);
		assertEquals("赵强", ((TextView) settings.findViewById(R.id.tv_Bound)).getText().toString());
	}

	@Test
	public void theBindingPageHandsOtherHostsToTheSystem() {
		SetupActivity settings = settings("2");
		settings.findViewById(R.id.rl_Bound).performClick();
		Intent bind = Screens.started(ACTIVITY + "PropertyWebViewActivity");
		// The binding page is built from the exact intent that settings started, so it opens with
		// the same extras.
		PropertyWebViewActivity page = Robolectric.buildActivity(PropertyWebViewActivity.class, bind).setup().get();
		WebView view = (WebView) page.findViewById(R.id.property_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The url the page itself loaded stays in the WebView and starts nothing. A different host
		// returns true and is sent out in an ACTION_VIEW intent with that url as its data.
		assertFalse(client.shouldOverrideUrlLoading(view, shadowOf(view).getLastLoadedUrl()));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page.html"));
		assertEquals("http://other.example/page.html", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void clearingDataDeletesCachesThenExits() {
		SetupActivity settings = settings("1");
		// Only the directory tree is created, which is enough for the check that the whole Eldevan
		// folder is deleted.
		File offline = new File(settings.getFilesDir(), "Eldevan/www/cordova.js");
		offline.getParentFile().mkdirs();
		assertTrue(offline.getParentFile().isDirectory());
		// An html cache row with type 01 and key k is inserted so that the query after clearing
		// can show the table emptied.
		DBUtils.htmlCacheInsert(settings, "01", "k", "{}", "2024-01-01");
		settings.findViewById(R.id.rl_dataRemove).performClick();
		// The first yes confirms the clear. The second yes, on the success message dialog, is what
		// finishes the activity.
		Screens.press(R.id.button_yes_dialogtuichu);
		assertFalse(new File(settings.getFilesDir(), "Eldevan").exists());
		assertEquals(0, DBUtils.htmlCacheQuery(settings, "01", "k", "1", "10").length());
		assertEquals("手动删除数据成功，请重新登录获取数据。", Screens.dialogMessage());
		Screens.press(R.id.button_yes_dialogtuichu);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void quitClosesTheApp() {
		SetupActivity settings = settings("1");
		settings.findViewById(R.id.rl_quitApp).performClick();
		// Exit asks first, and the activity finishes only after the yes button is pressed.
		assertEquals("确定退出系统？", Screens.dialogMessage());
		Screens.press(R.id.button_yes_dialogtuichu);
		assertTrue(settings.isFinishing());
	}
}

package com.eldevan.gstc.login;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.ChangePasswordActivity;
import com.eldevan.gstc.activity.LoginActivity;
import com.eldevan.gstc.activity.setting.LockScreenActivity;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.widgets.LockScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import standin.LoginRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: the server's answer kept on the phone, the version check, the JS package, the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final String ACTIVITY = "com.eldevan.gstc.activity.";

	private static String password(String userId) {
		// Reads the password the server holds right now, so logins still match after a test that
		// changes it.
		return StandIn.server().area(LoginRequests.class).user(userId).getString("password");
	}

	@Test
	public void agentLogsInAndGoesToTheTabs() {
		LoginRequests server = StandIn.server().area(LoginRequests.class);
		Screens.user("lock_password", "14789");
		login("10001", password("10001"));
		Screens.started(ACTIVITY + "TabActivity");
		// The session id stored on the phone must map to user 10001 in the server's session table.
		assertEquals("10001", server.sessions.get(Screens.sp().getString("userSessionId", "")));
		assertEquals("张明", Screens.sp().getString("userName", ""));
		assertEquals("1", Screens.sp().getString("carInfoStatus", ""));
		// After a first login, both the newmodules and the nowmodules record for androidCordova
		// read 1.0.0.
		assertEquals("1.0.0", DBUtils.newmodulesQueryByModeCode(RuntimeEnvironment.getApplication(), "androidCordova").getString("moduleVersion"));
		assertEquals("1.0.0", DBUtils.nowmodulesQueryByModeCode(RuntimeEnvironment.getApplication(), "androidCordova").getString("moduleVersion"));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Eldevan/www/cordova.js").isFile());
	}

	@Test
	public void jsPackageIsFetchedAgainOnlyWhenTheServerHasANewerOne() throws Exception {
		JSONObject module = StandIn.server().area(LoginRequests.class).modules.getJSONObject(0);
		Screens.user("lock_password", "14789");
		login("10001", password("10001"));
		Screens.started(ACTIVITY + "TabActivity");
		File js = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Eldevan/www/cordova.js");
		// Overwriting cordova.js with four bytes makes any later download visible through the
		// file's length.
		java.nio.file.Files.write(js.toPath(), "kept".getBytes());
		login("10001", password("10001"));
		Screens.started(ACTIVITY + "TabActivity");
		// The length is still four bytes: with the version unchanged at 1.0.0, the package is not
		// fetched again.
		assertEquals(4, js.length());
		module.put("moduleVersion", "1.0.1");
		try {
			login("10001", password("10001"));
			Screens.started(ACTIVITY + "TabActivity");
			// Once the server offers 1.0.1, the file is replaced by the served package, which is
			// longer than four bytes, and the installed version follows.
			assertTrue(js.length() > 4);
			assertEquals("1.0.1", DBUtils.nowmodulesQueryByModeCode(RuntimeEnvironment.getApplication(), "androidCordova").getString("moduleVersion"));
		} finally {
			module.put("moduleVersion", "1.0.0");
		}
	}

	@Test
	public void onlyTheChangedPasswordLogsIn() {
		String old = password("10001");
		Screens.user("userId", "10001", "password", old, "lock_password", "14789");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.changePassword__oldpass)).setText(old);
		((EditText) change.findViewById(R.id.changePassword__newpass)).setText("Changed88");
		((EditText) change.findViewById(R.id.changePassword__newpass2)).setText("Changed88");
		change.findViewById(R.id.changePassword__submit).performClick();
		// The change screen finishes only after the server has taken the new password, so the
		// checks below read the updated values.
		StandIn.until(change::isFinishing);
		assertEquals("Changed88", Screens.sp().getString("password", ""));
		assertEquals("Changed88", password("10001"));
		// The old password is now refused by the server, and only Changed88 logs in.
		login("10001", old);
		StandIn.until(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login("10001", "Changed88");
		Screens.started(ACTIVITY + "TabActivity");
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		StandIn.server();
		Screens.user("lock_password", "14789");
		LoginActivity login = login("10001", password("10001") + "x");
		StandIn.until(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no session id and starts no activity.
		assertEquals("", Screens.sp().getString("userSessionId", ""));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// empty fields are not sent
		login("", "x");
		assertEquals("工号不能为空", Screens.dialogMessage());
		login("10001", "");
		assertEquals("密码不能为空", Screens.dialogMessage());
	}

	@Test
	public void nextScreenFollowsUserTypeAndGesture() {
		StandIn.server();
		Screens.user("lock_password", "14789");
		login("50001", password("50001"));
		// User 50001 is sent to ProxyCordovaActivity, and its organisation data is stored:
		// orgldL2, plus two entries in the org agent list.
		Screens.started(ACTIVITY + "ProxyCordovaActivity");
		assertEquals("310000", Screens.sp().getString("orgldL2", ""));
		assertEquals(2, DBUtils.selectOrgAgentList(RuntimeEnvironment.getApplication()).length());

		// Screens.user runs before each login, so every login starts from the user info it sets.
		// 20001 is sent to the binding page, tagged with LoginActivity.
		Screens.user("lock_password", "14789");
		login("20001", password("20001"));
		Intent bind = Screens.started(ACTIVITY + "PropertyWebViewActivity");
		assertEquals("LoginActivity", bind.getStringExtra("tag"));

		// With no lock_password stored, the login leads to the gesture setup instead of the tabs.
		Screens.user();
		login("10001", password("10001"));
		Intent setup = Screens.started(ACTIVITY + "LockScreenSetupActivity");
		assertEquals("loginPage", setup.getStringExtra("loginPage"));
	}

	@Test
	public void lockedAppOpensTheLockBeforeLoggingIn() {
		StandIn.server();
		Screens.user("userId", "10001", "password", password("10001"), "lock_password", "14789");
		Screens.sp().edit().putBoolean("lockpwdIsInUser", true).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With lockpwdIsInUser set and the credentials stored, creating LoginActivity alone opens
		// the lock screen. The lock's result is then fed back to the login by hand.
		Intent intent = Screens.started(ACTIVITY + "setting.LockScreenActivity");
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
		Screens.draw((LockScreenView) lock.findViewById(R.id.lock_paint), "14789");
		shadowOf(login).receiveResult(intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
		Screens.started(ACTIVITY + "TabActivity");
	}

	@Test
	public void forcedUpdateDownloadsAndInstallsTheNewVersion() throws Exception {
		JSONObject release = StandIn.server().area(LoginRequests.class).appVersion;
		// With updateType 1 the offered 2.1.0 must be downloaded and installed.
		release.put("appVersion", "2.1.0");
		release.put("updateType", "1");
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
			Screens.user("lock_password", "14789");
			login("10001", password("10001"));
			StandIn.until(() -> "发现新版本：2.1.0".equals(Screens.dialogMessage()));
			// The right button starts the download. The install intent follows once the APK is
			// saved under EldevanApk.
			Screens.press(R.id.button_no_dialogtuichu);
			Intent install = Screens.started(Intent.ACTION_VIEW);
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(android.os.Environment.getExternalStorageDirectory(), "EldevanApk/gstc.apk");
			try (ZipFile zip = new ZipFile(apk)) {
				// The archive's version.txt holds the offered version, which shows the saved file
				// is the one the server just sent.
				assertEquals("2.1.0", new java.util.Scanner(zip.getInputStream(zip.getEntry("version.txt"))).next());
			}
		} finally {
			release.put("appVersion", "2.0.0");
			release.put("updateType", "0");
		}
	}

	@Test
	public void optionalUpdateCanBeSkipped() {
		JSONObject release = StandIn.server().area(LoginRequests.class).appVersion;
		// newer by number, though "10.0.0" sorts before "2.0.0" as text
		release.put("appVersion", "10.0.0");
		try {
			Screens.user("lock_password", "14789");
			login("10001", password("10001"));
			StandIn.until(() -> "发现新版本：10.0.0".equals(Screens.dialogMessage()));
			// The left button skips the update, and the login goes on to the tabs.
			Screens.press(R.id.button_yes_dialogtuichu);
			Screens.started(ACTIVITY + "TabActivity");
		} finally {
			release.put("appVersion", "2.0.0");
		}
	}

	/** Logs in on the login screen with the given user and password. */
	static LoginActivity login(String userId, String password) {
		// Every call builds a new LoginActivity, so several logins in one test never share a
		// screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

}

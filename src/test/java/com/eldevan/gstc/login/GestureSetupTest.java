/*
 * Drives LockScreenSetupActivity, which asks for the same gesture twice and then stores it as
 * lock_password with lockpwdIsInUser set. The intent extras decide what follows the success
 * dialog. From the login page the tabs open, or, for userType 2, the PropertyWebViewActivity
 * binding page opens first. From settings (flag true) the activity just finishes. The binding page
 * is built from the intent that was started, and its result is handed back to the setup activity
 * by hand with receiveResult.
 */
package com.eldevan.gstc.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.LockScreenSetupActivity;
import com.eldevan.gstc.activity.PropertyWebViewActivity;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.widgets.LockScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting up the gesture after the first login, and binding the salesman of an unbound agent. */
@RunWith(RobolectricTestRunner.class)
public class GestureSetupTest {

	private static final String ACTIVITY = "com.eldevan.gstc.activity.";

	private static LockScreenSetupActivity setup(Intent intent) {
		return Robolectric.buildActivity(LockScreenSetupActivity.class, intent).setup().get();
	}

	@Test
	public void gestureDrawnTwiceIsSavedThenTheTabsOpen() {
		Screens.user("userId", "10001", "userType", "1");
		LockScreenSetupActivity setup = setup(new Intent().putExtra("loginPage", "loginPage").putExtra("flag", false));
		// With flag false, rl1 is hidden; the next test shows it visible with flag true.
		assertEquals(View.GONE, setup.findViewById(R.id.rl1).getVisibility());
		LockScreenView view = setup.findViewById(R.id.lock_paint);
		Screens.draw(view, "12369");
		// After the first drawing only the title changes, asking for the gesture again. Nothing is
		// saved until both drawings match.
		assertEquals("再次绘制解锁图案", ((TextView) setup.findViewById(R.id.title)).getText().toString());
		Screens.draw(view, "12369");
		assertEquals("设置手势密码成功！", Screens.dialogMessage());
		assertEquals("12369", Screens.sp().getString("lock_password", ""));
		assertTrue(Screens.sp().getBoolean("lockpwdIsInUser", false));
		Screens.press(R.id.button_yes_dialogtuichu);
		Screens.started(ACTIVITY + "TabActivity");
		assertTrue(setup.isFinishing());
	}

	@Test
	public void shortOrDifferentGesturesAreRefused() {
		Screens.user("userId", "10001", "userType", "1");
		LockScreenSetupActivity setup = setup(new Intent().putExtra("flag", true));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.rl1).getVisibility());
		LockScreenView view = setup.findViewById(R.id.lock_paint);
		// Three points are refused as too short, and the dialog has to be closed before the next
		// try.
		Screens.draw(view, "123");
		assertEquals("至少连接4个点，请重试！", Screens.dialogMessage());
		Screens.press(R.id.button_yes_dialogtuichu);
		// 1235 and then 1236 share a prefix but differ, so the pair is refused and the title goes
		// back to the one for a first drawing.
		Screens.draw(view, "1235");
		Screens.draw(view, "1236");
		assertEquals("两次手势不一致，请重试！", Screens.dialogMessage());
		Screens.press(R.id.button_yes_dialogtuichu);
		assertEquals("绘制解锁图案", ((TextView) setup.findViewById(R.id.title)).getText().toString());
		// Neither refused attempt left a lock_password behind.
		assertEquals("", Screens.sp().getString("lock_password", ""));
		// from the settings screen the new gesture only closes the setup
		Screens.draw(view, "7415");
		Screens.draw(view, "7415");
		Screens.press(R.id.button_yes_dialogtuichu);
		assertTrue(setup.isFinishing());
		// The matching pair 7415 is saved, even though this path never opens the tabs.
		assertEquals("7415", Screens.sp().getString("lock_password", ""));
	}

	@Test
	public void unboundAgentBindsTheSalesmanBeforeTheTabs() {
		Screens.user("userId", "20001", "userType", "2");
		LockScreenSetupActivity setup = setup(new Intent().putExtra("loginPage", "loginPage"));
		LockScreenView view = setup.findViewById(R.id.lock_paint);
		Screens.draw(view, "1478");
		Screens.draw(view, "1478");
		Screens.press(R.id.button_yes_dialogtuichu);
		Intent intent = Screens.started(ACTIVITY + "PropertyWebViewActivity");
		PropertyWebViewActivity page = Robolectric.buildActivity(PropertyWebViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.property_webview);
		// The bind page is loaded with userCode 20001 and sysSourceCode 60 in its requestJson
		// parameter. Only the end of the URL is checked, so the host part does not matter.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/gstchtmlproject/getBoundHtml.do?requestJson={\"userCode\":\"20001\",\"sysSourceCode\":\"60\"}"));
		assertEquals(View.GONE, page.findViewById(R.id.property_back).getVisibility());
		// not bound yet: the page can't be closed
		page.findViewById(R.id.property_close).performClick();
		// While nothing is bound, the close button only shows the toast and leaves the page open.
		assertEquals("您还未设置财险账户", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// the page's script binds through the app's bridge
		((MyPhone) shadowOf(web).getJavascriptInterface("MyPhone")).bound("P110001", "赵强", "02", "110100", "北京分公司");
		// The code passed to bound, P110001, is stored as userBoundCode. After that the close
		// button finishes the page with RESULT_OK.
		assertEquals("P110001", Screens.sp().getString("userBoundCode", ""));
		page.findViewById(R.id.property_close).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// The page's result is replayed into the setup activity, which then opens the tabs.
		shadowOf(setup).receiveResult(intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		Screens.started(ACTIVITY + "TabActivity");
	}
}

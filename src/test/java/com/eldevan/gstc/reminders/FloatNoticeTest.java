/*
 * Checks the float notice screen DialogWindowsActivity, which loads a bundled HTML page into a
 * WebView and talks to it through a JavaScript interface named Myphone. Opening the screen clears
 * the sync flag and posts a read receipt. The bridge's init pushes the intent extras into the page
 * through addTxt. Its close finishes the screen and starts the renewal popup with the server's
 * count and date. A second test checks that DBUtils writes the notice body to the
 * floatnotificationcontent table.
 */
package com.eldevan.gstc.reminders;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.DialogWindowsActivity;
import com.eldevan.gstc.activity.RenewalInsuranceDialogActivity;
import com.eldevan.gstc.bean.FloatNotificationContentBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.db.GSTCSQLiteOpenHelper;
import com.eldevan.gstc.widgets.DialogWindowsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Float notice: home starts it with extras title, time, txt and contentid from the synced notice. */
@RunWith(RobolectricTestRunner.class)
public class FloatNoticeTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	@Test
	public void showsTheNoticeSendsTheReadReceiptAndOnCloseAsksForRenewals() throws Exception {
		Agent.signIn("A10001", "1");
		// The flag is set to true first, so the assert after opening shows that the screen cleared
		// it.
		Agent.signedIn().edit().putBoolean("floatnotification_issync", true).commit();
		Intent intent = new Intent().putExtra("title", "系统升级通知").putExtra("time", "2024-06-01 10:00:00")
				.putExtra("txt", "<p>今晚22点系统升级，请提前保存数据。</p>").putExtra("contentid", "CT9");
		DialogWindowsActivity notice = Robolectric.buildActivity(DialogWindowsActivity.class, intent).setup().get();
		assertFalse(Agent.signedIn().getBoolean("floatnotification_issync", true));
		// The receipt is posted in the background; the test waits until the server has recorded
		// contentId CT9.
		StandIn.until(() -> Agent.server().noticesRead.stream().anyMatch(r -> "CT9".equals(r.getString("contentId"))));

		WebView page = (WebView) notice.findViewById(R.id.id_dialogwindow_wv);
		ShadowWebView shadow = Shadows.shadowOf(page);
		assertEquals("file:///android_asset/inform1.html", shadow.getLastLoadedUrl());
		String html;
		try (InputStream in = notice.getAssets().open("inform1.html")) {
			// The \A delimiter makes Scanner return the whole asset as one token.
			html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
		// The page must call init and close on the bridge and define addTxt; the shadow WebView
		// runs no script, so the test makes those calls by hand below.
		assertTrue(html.contains("Myphone.init()") && html.contains("Myphone.close()") && html.contains("function addTxt("));

		// what the page does on load, then on its close button (which asks for the renewal count as home does)
		JSONObject renewal = Agent.post(Const.SERVICE_REQUEST_RENEWALINSURANCECOUNT, Agent.agentInfo()).getJSONObject("renewalInfo");
		assertEquals("1", renewal.getString("renewalStatus"));
		DialogWindowsDialog bridge = (DialogWindowsDialog) shadow.getJavascriptInterface("Myphone");
		bridge.init();
		// Idling the main looper runs anything init queued there, so its loadUrl is recorded
		// before the check.
		Shadows.shadowOf(notice.getMainLooper()).idle();
		// init passes the title, time and body as one quoted argument list to addTxt.
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:addTxt(\"'系统升级通知','2024-06-01 10:00:00','<p>今晚22点"));
		bridge.close();
		assertTrue(notice.isFinishing());
		// The popup is started through the application after a background request, so the test
		// polls the application's started activities, not the finished screen's.
		StandIn.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RenewalInsuranceDialogActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(renewal.getString("renewalCount"), popup.getStringExtra("renewalCount"));
		assertEquals(renewal.getString("renewalDate"), popup.getStringExtra("renewalDate"));
	}

	@Test
	public void theNoticeBodyIsStoredInTheContentTable() {
		Agent.signIn("A10001", "1");
		FloatNotificationContentBean content = new FloatNotificationContentBean();
		content.setContentId("CT9");
		content.setTxt("<p>正文</p>");
		DBUtils.floatNotificationContentInsert(RuntimeEnvironment.getApplication(), content);
		// Opens the database file gstc.dbb at version 1 directly, to read back what DBUtils wrote.
		SQLiteDatabase db = new GSTCSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "gstc.dbb", null, 1).getReadableDatabase();
		try (Cursor rows = db.rawQuery("select txt from floatnotificationcontent where contentId=?", new String[] {"CT9"})) {
			assertTrue(rows.moveToFirst());
			assertEquals("<p>正文</p>", rows.getString(0));
		} finally {
			db.close();
		}
	}
}

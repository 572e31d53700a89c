/*
 * Test helpers of the reminders area. signIn empties the app's static db and preference handles by
 * reflection, reopens the db the way the launcher does and writes a fresh agent; signOut closes
 * the db helper after each test. openedPage checks the page a screen started last and decrypts its
 * requestJson. post sends a request in the home screen's envelope and returns res_biz_info.
 * lastDialog reads the text of the app's dialog, and field reads a private field. Tests call
 * signIn first and signOut in @After.
 */
package com.eldevan.gstc.reminders;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import standin.RemindRequests;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Test side of the reminders area: a signed-in agent on a fresh app, and the stand-in's reminders state. */
final class Agent {

	private Agent() {
	}

	/** The app keeps its db handle and preferences in statics; a new test app starts without the last test's. */
	static SharedPreferences signIn(String userId, String userType) {
		StandIn.server();
		// With these statics nulled, the next getter reopens them against this test's application.
		clear(DBUtils.class, "gstcdb", "gstcHelper");
		clear(InfoUtils.class, "userSharedPreferences", "bdpushSharePreferences");
		Const.initDb(RuntimeEnvironment.getApplication()); // as the launcher does
		SharedPreferences sp = InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
		// clear() drops keys left by an earlier test, such as the sync time BirthdayListTest
		// expects a sync to set.
		sp.edit().clear().putString("userId", userId).putString("userType", userType).putString("userName", "刘明")
				.putString("userBoundCode", "").putString("userSessionId", "S1").commit();
		return sp;
	}

	/** After a test: its db closed and let go, so the next test (of any area) starts without this one's rows. */
	static void signOut() {
		SQLiteOpenHelper helper = field(DBUtils.class, "gstcHelper");
		// The helper is null when no db was opened during the test.
		if (helper != null) {
			helper.close();
		}
		clear(DBUtils.class, "gstcdb", "gstcHelper");
		clear(InfoUtils.class, "userSharedPreferences", "bdpushSharePreferences");
	}

	static SharedPreferences signedIn() {
		return InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
	}

	/** The web page a screen opened last (WebviewNoTitleActivity: url + para), its requestJson decrypted. */
	static JSONObject openedPage(String url) {
		// This consumes the started intent, so a second call sees the next one.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.eldevan.gstc.activity.WebviewNoTitleActivity", intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		String para = intent.getStringExtra("para");
		assertTrue(para.startsWith("requestJson="));
		try {
			// substring(12) skips the 12 characters of "requestJson=". The rest is URL-decoded,
			// DES-decrypted and parsed, and any failure becomes an AssertionError carrying the
			// cause.
			return JSONObject.parseObject(Des.decryptDES(URLDecoder.decode(para.substring(12), "utf-8")));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A request sent the way the home screen sends its own (envelope, DES, afinal), answered res_biz_info. */
	static JSONObject post(String requestType, JSONObject reqBizInfo) {
		JSONObject json = HttpUtils.initHttpRequestJson(RuntimeEnvironment.getApplication(), requestType);
		json.put("reqBizInfo", reqBizInfo);
		// A one-element array lets the anonymous callback store the answer.
		final String[] answer = new String[1];
		try {
			// Only onSuccess writes the answer, so on a failed request it stays null.
			new FinalHttp().post(Const.SERVICE.URL, new AjaxParams("requestJson", Des.encryptDES(json.toString())), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					answer[0] = t.toString();
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		StandIn.until(() -> answer[0] != null);
		return JSONObject.parseObject(answer[0]).getJSONObject("res_biz_info");
	}

	/** The agent part of a home-screen request body. */
	static JSONObject agentInfo() {
		// Each field copies the signed-in preference, with "" for a missing key.
		SharedPreferences sp = signedIn();
		JSONObject biz = new JSONObject();
		biz.put("userId", sp.getString("userId", ""));
		biz.put("userType", sp.getString("userType", ""));
		biz.put("boundCode", sp.getString("userBoundCode", ""));
		biz.put("isType", "android");
		biz.put("sysSourceCode", Const.SERVICE_SENDER);
		return biz;
	}

	static RemindRequests server() {
		return StandIn.server().area(RemindRequests.class);
	}

	/** The text of the app's own dialog (MyDialog) shown last: its title and buttons. */
	static String lastDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown or the last one is dismissed.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		// Each view found adds its text and a '|'. For example, title "T", message "M" and button
		// "OK" give "T|M|OK|"; views that are absent are skipped.
		for (int id : new int[] {R.id.textview_title_dialog, R.id.textview_message_dialog, R.id.button_yes_dialogtuichu}) {
			TextView view = (TextView) dialog.findViewById(id);
			if (view != null) {
				text.append(view.getText()).append('|');
			}
		}
		return text.toString();
	}

	/** A screen's own field (the non-car tabs keep their lists in fields only). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object screen, String name) {
		try {
			// A Class argument reads a static field, read with null; any other object reads an
			// instance field declared on its own runtime class, since getDeclaredField does not
			// search superclasses.
			Class<?> type = screen instanceof Class ? (Class<?>) screen : screen.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(screen instanceof Class ? null : screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clear(Class<?> type, String... fields) {
		try {
			for (String name : fields) {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// Setting null fails on a primitive field, which also ends in the AssertionError.
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

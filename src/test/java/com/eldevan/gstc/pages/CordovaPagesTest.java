/*
 * Robolectric tests for pages hosted in Cordova. They cover the agent home page, which is
 * downloaded from a published package and opened in ProxyCordovaActivity's WebView; the back key
 * prompt; and the pactera plugin's DES encrypt and decrypt actions. setUp calls StandIn.server()
 * before each test. open() builds a CordovaHtmlActivity on the bundled index.html, and the plugin
 * tests of the neighbouring page test classes use it as well.
 */
package com.eldevan.gstc.pages;

import android.content.Intent;
import android.view.KeyEvent;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.ProxyCordovaActivity;
import com.eldevan.gstc.db.DBUtils;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CordovaPagesTest {

	@Before
	public void setUp() {
		StandIn.server();
	}

	@Test
	public void agentHomeDownloadsAndOpensInTheBridgedView() {
		Pages.signIn("5");
		Pages.published("agentHomePage", "agent", "1.0.0", "http://bucket.example/offlineZip-prod/AgentHomePage.zip");
		ProxyCordovaActivity home = Robolectric.buildActivity(ProxyCordovaActivity.class).setup().get();
		final File page = new File(home.getFilesDir(), "Eldevan/AgentHomePage/index.html");
		// The page counts as installed only when index.html exists under Eldevan/AgentHomePage and
		// the database holds the agentHomePage module row. Loading is waited for separately, since
		// it can happen after the install.
		StandIn.until(() -> page.exists() && DBUtils.nowmodulesQueryByModeCode(home, "agentHomePage") != null);
		StandIn.until(() -> Pages.web(home, R.id.cordov_webView_no).getLastLoadedUrl() != null);

		ShadowWebView shown = Pages.web(home, R.id.cordov_webView_no);
		assertEquals("file://" + page.getPath(), shown.getLastLoadedUrl());
		assertNotNull(shown.getJavascriptInterface("MyPhone"));
	}

	@Test
	public void onlyTheBackKeyAsksBeforeLeaving() {
		Pages.signIn("5");
		ProxyCordovaActivity home = Robolectric.buildActivity(ProxyCordovaActivity.class).setup().get();
		// A volume key must not raise the leave dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertNull(ShadowDialog.getLatestDialog());

		// Both the down and the up events of the back key are sent, because the dialog is checked
		// only after a full press.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pageEncryptsAndDecryptsThroughThePlugin() throws Exception {
		CordovaHtmlActivity page = open();
		CordovaPlugin pactera = Pages.pactera(page);
		Pages.Answer encrypted = new Pages.Answer(Pages.appView(page));
		pactera.execute("getEncryptDESData", new JSONArray("[{\"decryptString\":\"保单 P-01\"}]"), encrypted);
		assertTrue(encrypted.ok());
		String secret = encrypted.json().getString("data");
		// The ciphertext must not contain the ASCII part of the plain text.
		assertFalse(secret.contains("P-01"));

		Pages.Answer decrypted = new Pages.Answer(Pages.appView(page));
		pactera.execute("getDecryptDESData", new JSONArray().put(new org.json.JSONObject().put("decryptString", secret)), decrypted);
		assertEquals("保单 P-01", decrypted.json().getString("data"));

		Pages.Answer broken = new Pages.Answer(Pages.appView(page));
		// Input that is not DES text is answered through the error callback with code 01.
		pactera.execute("getDecryptDESData", new JSONArray("[{\"decryptString\":\"not-des\"}]"), broken);
		assertFalse(broken.ok());
		assertEquals("01", broken.json().getString("code"));
	}

	static CordovaHtmlActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaHtmlActivity.class);
		// The page is the bundled www/index.html from the app's assets.
		intent.putExtra("url", "file:///android_asset/www/index.html");
		return Robolectric.buildActivity(CordovaHtmlActivity.class, intent).setup().get();
	}
}

/*
 * Performs a real login for user 10001 through the login screen. It then checks that the tab
 * screen the login starts ends up loading the offline home page into the home WebView.
 */
package com.eldevan.gstc.tabs;

import android.webkit.WebView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginToTabsTest {

	@After
	public void tearDown() {
		// Waits for requests and downloads started by the login and tabs, so they do not run into
		// the next test.
		Tabs.settle();
	}

	@Test
	public void afterLoginTheTabsOpenOnTheHomePageTheLoginListed() {
		TabActivity tabs = Tabs.login("10001");
		WebView home = tabs.findViewById(R.id.cordov_webView_home);
		StandIn.until(() -> String.valueOf(shadowOf(home).getLastLoadedUrl()).endsWith("/Eldevan/HomePage/index.html"));
	}
}

/*
 * Covers FunctionActionUtils.functionActionItent called from an Activity other than TabActivity.
 * The tab modules tools and myCustomer depend on TabActivity's static tab buttons, so with those
 * null nothing starts. An offline module of type "2" still downloads, unzips and opens in
 * CordovaTitleActivity with its title.
 */
package com.eldevan.gstc.tabs;

import android.app.Activity;
import android.content.Intent;

import com.eldevan.gstc.activity.CordovaTitleActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.util.FunctionActionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoTabsHostTest {

	@Test
	public void tabModulesOpenedWhereTabActivityNeverRanDoNothing() {
		Tabs.loggedIn();
		// a fresh process in which the agent home, not the tabs, was started
		TabActivity.tab_tools = null;
		TabActivity.tab_customer = null;
		Activity agentHome = Robolectric.buildActivity(Activity.class).setup().get();
		FunctionActionUtils.functionActionItent(agentHome, "0", "tools", "", "", "", "", "", "");
		FunctionActionUtils.functionActionItent(agentHome, "0", "myCustomer", "", "", "", "", "", "");
		// Runs the main looper's pending tasks, so any posted start would already be recorded
		// before the check.
		shadowOf(getMainLooper()).idle();
		assertEquals(null, shadowOf(agentHome).getNextStartedActivity());
	}

	@Test
	public void anOfflineModuleOpenedFromAScreenWithoutUnzipCallbackStillOpensAfterDownload() {
		Tabs.loggedIn();
		Tabs.modulesFromLogin();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// Type "2", code claimGuide, page ClaimGuide/index.html and title 理赔指引 are the arguments
		// this test depends on.
		FunctionActionUtils.functionActionItent(page, "2", "claimGuide", "", "ClaimGuide/index.html", "01", "理赔指引", "01", "02");
		Intent opened = Tabs.started(CordovaTitleActivity.class);
		assertEquals("理赔指引", opened.getStringExtra("title"));
		// After the download, the module is recorded as installed at 1.0.1.
		assertEquals("[claimGuide|1.0.1]", Tabs.rows("select module_code, module_version from nowmodules").toString());
		// Called inline because this class has no @After.
		Tabs.settle();
	}
}

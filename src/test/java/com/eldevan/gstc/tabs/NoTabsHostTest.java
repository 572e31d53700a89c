package com.eldevan.gstc.tabs;

import android.app.Activity;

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
		shadowOf(getMainLooper()).idle();
		assertEquals(null, shadowOf(agentHome).getNextStartedActivity());
	}
}

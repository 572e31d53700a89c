package com.eldevan.gstc.tabs;

import android.webkit.WebView;
import android.widget.RadioButton;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.fragment.FindFragment;
import com.eldevan.gstc.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindMineTest {

	@Test
	public void findAndMineLoadTheirOfflinePages() {
		Tabs.loggedIn();
		Tabs.modulesFromLogin();
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		WebView home = tabs.findViewById(R.id.cordov_webView_home);
		StandIn.until(() -> String.valueOf(shadowOf(home).getLastLoadedUrl()).endsWith("/Eldevan/HomePage/index.html"));

		((RadioButton) tabs.findViewById(R.id.base_activity_rb_tab_find)).performClick();
		StandIn.until(() -> page(tabs, FindFragment.class).endsWith("/Eldevan/Find/index.html"));

		((RadioButton) tabs.findViewById(R.id.base_activity_rb_tab_my)).performClick();
		StandIn.until(() -> page(tabs, MyFragment.class).endsWith("/Eldevan/Mine/index.html"));
	}

	private static String page(TabActivity tabs, Class<?> type) {
		for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == type && f.getView() != null) {
				return String.valueOf(shadowOf((WebView) f.getView()).getLastLoadedUrl());
			}
		}
		return "";
	}
}

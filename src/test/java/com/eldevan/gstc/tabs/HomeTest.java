package com.eldevan.gstc.tabs;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.DayStudyDialogActivity;
import com.eldevan.gstc.activity.DialogWindowsActivity;
import com.eldevan.gstc.activity.RenewalInsuranceDialogActivity;
import com.eldevan.gstc.activity.TabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIn;
import standin.TabRequests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private TabRequests server;

	@Before
	public void setUp() {
		Tabs.loggedIn();
		server = Tabs.modulesFromLogin();
	}

	@Test
	public void homeSyncsItsCountsOpensTheDayStudyAndShowsTheOfflineHomePage() {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();

		Intent study = Tabs.started(DayStudyDialogActivity.class);
		assertEquals(1, ((List<?>) study.getSerializableExtra("list")).size());

		StandIn.until(() -> Tabs.rows("select remind_type, remind_count from remindcount order by remind_type").size() == 4);
		assertEquals("[4|2, 7|1, 8|1, 9|1]",
				Tabs.rows("select remind_type, remind_count from remindcount order by remind_type").toString());

		WebView page = tabs.findViewById(R.id.cordov_webView_home);
		StandIn.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/Eldevan/HomePage/index.html"));
		assertEquals("[homePage|1.0.2]", Tabs.rows("select module_code, module_version from nowmodules").toString());
	}

	@Test
	public void withNothingToStudyTheNewestFloatNoticeIsStoredAndShown() {
		JSONArray questions = (JSONArray) server.questions.clone();
		server.questions.clear();
		try {
			Robolectric.buildActivity(TabActivity.class).setup();
			Intent notice = Tabs.started(DialogWindowsActivity.class);
			assertEquals("新产品上线", notice.getStringExtra("title"));
			assertEquals("新款驾乘意外险已上线。", notice.getStringExtra("txt"));
			assertEquals("[n2|新产品上线]", Tabs.rows("select contentId, contentName from floatnotificationtitle").toString());
			assertEquals("[n2|新款驾乘意外险已上线。]", Tabs.rows("select contentId, txt from floatnotificationcontent").toString());
		} finally {
			server.questions.addAll(questions);
		}
	}

	@Test
	public void withoutNoticesTheRenewalPopupCountsThePoliciesStillRunning() {
		JSONArray questions = (JSONArray) server.questions.clone();
		JSONArray notices = (JSONArray) server.notices.clone();
		server.questions.clear();
		server.notices.clear();
		try {
			Robolectric.buildActivity(TabActivity.class).setup();
			Intent renewal = Tabs.started(RenewalInsuranceDialogActivity.class);
			assertEquals("1", renewal.getStringExtra("renewalCount"));
		} finally {
			server.questions.addAll(questions);
			server.notices.addAll(notices);
		}
	}
}

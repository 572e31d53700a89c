package com.eldevan.gstc.tabs;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.fragment.HomeFragment;
import com.eldevan.gstc.fragment.ToolsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	private TabActivity tabs;

	@Before
	public void setUp() {
		StandIn.server();
		Tabs.loggedIn();
		tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void eachTabAddsItsFragmentOnceThenShowsItAndLogsEveryClick() {
		Fragment home = visible();
		assertTrue(home instanceof HomeFragment);

		TabActivity.tab_tools.performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(visible() instanceof ToolsFragment);
		assertTrue(home.isHidden());

		((RadioButton) tabs.findViewById(R.id.base_activity_rb_tab_home)).performClick();
		shadowOf(getMainLooper()).idle();
		assertSame(home, visible());
		assertEquals(2, tabs.getSupportFragmentManager().getFragments().size());

		List<String> clicks = new ArrayList<>();
		JSONArray rows = DBUtils.behaviorSelect(tabs);
		for (int i = 0; i < rows.size(); i++) {
			clicks.add(rows.getJSONObject(i).getJSONObject("INFO").getString("CLICK_OBJECT_ID"));
		}
		assertEquals("[homePage, tools, homePage]", clicks.toString());
	}

	@Test
	public void backOnTheHomePageAsksBeforeLeaving() {
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出系统？", ((TextView) dialog.findViewById(R.id.textview_message_dialog)).getText().toString());
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void backOnAHomeSubPageGoesBackInThePageInstead() {
		WebView page = tabs.findViewById(R.id.cordov_webView_home);
		// the user went from the home page on to another page
		shadowOf(page).pushEntryToHistory("file:///home/index.html");
		shadowOf(page).pushEntryToHistory("file:///home/next.html");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	private Fragment visible() {
		Fragment shown = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				assertEquals(null, shown);
				shown = f;
			}
		}
		return shown;
	}
}

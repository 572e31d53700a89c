package com.eldevan.gstc.tabs;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaTitleActivity;
import com.eldevan.gstc.activity.RecentClaimListNewActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.activity.WebviewHaveTitleActivity;
import com.eldevan.gstc.bean.ToolsFragmentBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.StandIn;
import standin.TabRequests;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private TabActivity tabs;
	private TabRequests server;

	@Before
	public void setUp() {
		Tabs.loggedIn();
		server = Tabs.modulesFromLogin();
		tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		TabActivity.tab_tools.performClick();
		StandIn.until(() -> grid(R.id.gv4) != null && grid(R.id.gv4).getAdapter() != null);
	}

	@After
	public void tearDown() {
		server.personalised.remove(Tabs.USER);
	}

	@Test
	public void theGridComesFromTheServerAndATapOpensTheModule() {
		assertEquals("[近期理赔, 消息提醒, 应收保费, 我的客户]", names(R.id.gv1));
		assertEquals("[我的名片]", names(R.id.gv2));
		assertEquals("[非车续保, 理赔指引, 产品中心]", names(R.id.gv3));
		assertEquals("[系统设置, 学习培训]", names(R.id.gv4));

		grid(R.id.gv1).performItemClick(null, 0, 0);
		Tabs.started(RecentClaimListNewActivity.class);

		grid(R.id.gv3).performItemClick(null, 1, 1);
		Intent page = Tabs.started(CordovaTitleActivity.class);
		assertEquals("理赔指引", page.getStringExtra("title"));
		assertEquals("file://" + tabs.getFilesDir() + "/Eldevan/ClaimGuide/index.html", page.getStringExtra("url"));
	}

	@Test
	public void anOnlinePageGetsTheUserEncryptedAndATabModuleSwitchesTheTab() throws Exception {
		grid(R.id.gv3).performItemClick(null, 2, 2);
		Intent page = Tabs.started(WebviewHaveTitleActivity.class);
		assertEquals(Const.SERVICE.URL_H5_ONLINE + "/gstchtmlproject/productCenter.do?", page.getStringExtra("url"));
		String para = page.getStringExtra("para").substring("requestJson=".length());
		assertEquals(Tabs.USER, JSON.parseObject(Des.decryptDES(URLDecoder.decode(para, "utf-8"))).getString("userId"));

		grid(R.id.gv1).performItemClick(null, 3, 3);
		shadowOf(getMainLooper()).idle();
		assertTrue(TabActivity.tab_customer.isChecked());
	}

	@Test
	public void aToolDraggedOntoATopSlotTakesItAndTheNewOrderIsSaved() {
		View card = grid(R.id.gv2).getChildAt(0);
		int[] from = new int[2];
		card.getLocationInWindow(from);
		int[] slot = new int[2];
		grid(R.id.gv1).getChildAt(1).getLocationInWindow(slot);
		grid(R.id.gv2).getOnItemLongClickListener().onItemLongClick(grid(R.id.gv2), card, 0, 0);
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, slot);
		touch(MotionEvent.ACTION_UP, slot);
		assertEquals("[近期理赔, 我的名片, 应收保费, 我的客户]", names(R.id.gv1));
		assertEquals("[消息提醒]", names(R.id.gv2));

		tabs.findViewById(R.id.submitText).performClick();
		StandIn.until(() -> server.personalised.containsKey(Tabs.USER));
		assertEquals("{bustinessCard=2, myCustomer=4, receivablePremium=3, recentClaim=1}",
				new TreeMap<>(server.personalised.get(Tabs.USER)).toString());
	}

	private void touch(int action, int[] at) {
		tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
	}

	private GridView grid(int id) {
		return (GridView) tabs.findViewById(id);
	}

	private String names(int id) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid(id).getCount(); i++) {
			names.add(((ToolsFragmentBean) grid(id).getItemAtPosition(i)).getAuthName());
		}
		return names.toString();
	}
}

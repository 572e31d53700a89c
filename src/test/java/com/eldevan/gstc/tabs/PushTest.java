package com.eldevan.gstc.tabs;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.eldevan.gstc.activity.NewRemindEventListActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.db.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.TabRequests;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@After
	public void tearDown() {
		Tabs.settle();
	}

	@Test
	public void theBindOfThePushServiceIsRegisteredWithThePushServerOnTheTabs() {
		TabRequests server = StandIn.server().area(TabRequests.class);
		Tabs.loggedIn();
		Application app = RuntimeEnvironment.getApplication();
		// what the push service broadcasts once this device is bound
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra("method", "bind").putExtra("appid", "7730").putExtra("userId", "bd-user-7")
				.putExtra("channelId", "ch-42").putExtra("requestId", "r1"));
		shadowOf(getMainLooper()).idle();
		assertEquals("1", DBUtils.functionIdentificationQuery(app, "bdpush"));

		Robolectric.buildActivity(TabActivity.class).setup();
		StandIn.until(() -> server.pushUsers.containsKey("ch-42"));
		JSONObject user = server.pushUsers.get("ch-42");
		assertEquals("SFA2", user.getString("appId"));
		assertEquals("bd-user-7", user.getString("userId"));
		assertEquals(Tabs.USER, user.getString("loginId"));
	}

	@Test
	public void aNotificationClickOpensTheReminders() {
		Tabs.loggedIn();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICK).setPackage(app.getPackageName())
				.putExtra("title", "续保提醒").putExtra("description", "有保单即将到期"));
		shadowOf(getMainLooper()).idle();
		Intent click = shadowOf(app).getNextStartedActivity();
		assertEquals(NewRemindEventListActivity.class.getName(),
				app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
	}
}

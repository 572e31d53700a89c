/*
 * Tests the push integration. A login records bdpush as "1", and the tabs register the device's
 * channelId, app id, push user id and login id with the push server. A notification-click
 * broadcast to the app opens the reminder event list.
 */
package com.eldevan.gstc.tabs;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.eldevan.gstc.activity.NewRemindEventListActivity;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
	public void theLoginBindsThePushServiceAndTheTabsRegisterTheDeviceWithThePushServer() {
		// The area is fetched before login so the registration made during login lands in this
		// object.
		TabRequests server = StandIn.server().area(TabRequests.class);
		Tabs.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("1", DBUtils.functionIdentificationQuery(app, "bdpush"));
		SharedPreferences bind = InfoUtils.getSPBDPushInfo(app);
		// The channelId saved in the push bind preferences is the key the registration is filed
		// under on the server.
		String channelId = bind.getString("channelId", "");
		// Polled because the device registers after the tabs open, not during login.
		StandIn.until(() -> server.pushUsers.containsKey(channelId));
		JSONObject user = server.pushUsers.get(channelId);
		assertEquals("SFA2", user.getString("appId"));
		// The push user id sent must equal the one saved in the bind preferences.
		assertEquals(bind.getString("userId", null), user.getString("userId"));
		assertEquals("10001", user.getString("loginId"));
	}

	@Test
	public void aNotificationClickOpensTheReminders() {
		Tabs.loggedIn();
		Application app = RuntimeEnvironment.getApplication();
		// setPackage makes the broadcast explicit, so it reaches this app's receiver.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICK).setPackage(app.getPackageName())
				.putExtra("title", "续保提醒").putExtra("description", "有保单即将到期"));
		// Idling the main looper delivers the broadcast and runs whatever the receiver posts.
		shadowOf(getMainLooper()).idle();
		Intent click = shadowOf(app).getNextStartedActivity();
		// Resolved through the package manager so the check holds whether the intent names the
		// class directly or needs resolving.
		assertEquals(NewRemindEventListActivity.class.getName(),
				app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
	}
}

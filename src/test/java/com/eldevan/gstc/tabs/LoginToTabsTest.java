package com.eldevan.gstc.tabs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.LoginActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.util.InfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LoginRequests;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginToTabsTest {

	@After
	public void tearDown() {
		Tabs.settle();
	}

	@Test
	public void afterLoginTheTabsOpenOnTheHomePageTheLoginListed() {
		Tabs.fresh();
		Application app = RuntimeEnvironment.getApplication();
		// a phone with storage granted, a charged battery and a screen lock already set
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		InfoUtils.getSPUserInfo(app).edit().putString("lock_password", "14789").commit();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userId)).setText("10001");
		((EditText) login.findViewById(R.id.password)).setText(
				StandIn.server().area(LoginRequests.class).user("10001").getString("password"));
		login.findViewById(R.id.login).performClick();

		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, Tabs.started(TabActivity.class)).setup().get();
		WebView home = tabs.findViewById(R.id.cordov_webView_home);
		StandIn.until(() -> String.valueOf(shadowOf(home).getLastLoadedUrl()).endsWith("/Eldevan/HomePage/index.html"));
	}
}

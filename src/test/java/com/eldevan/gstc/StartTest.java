/*
 * Each launch builds a fresh WelcomeActivity, and StandIn.next picks up the screen it starts.
 * State left by one run in shared preferences, the behaviour table and the data directory
 * therefore decides the path of the next run.
 */
package com.eldevan.gstc;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.activity.LoginActivity;
import com.eldevan.gstc.activity.SplashActivity;
import com.eldevan.gstc.activity.WelcomeActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.AppTools;
import com.eldevan.gstc.util.InfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.StartRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app, as `mvn test -Dtest=StartTest` runs it: the launcher, the guide on a first
 * run, then the splash (its pages fetched from the server, the usage rows uploaded) and the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsGuideFirstThenSplashThenLogin() {
		StartRequests server = StandIn.server().area(StartRequests.class);
		Application app = RuntimeEnvironment.getApplication();

		// first run: the guide, whose last page leads to the login screen
		Activity welcome = launch();
		((ViewPager) welcome.findViewById(R.id.welcome_viewpager)).setCurrentItem(2, false);
		// Index 2 is the third and last guide page. setCurrentItem without smooth scrolling jumps
		// straight there before its button is clicked.
		welcome.findViewById(R.id.welcome_index3_tv).performClick();
		StandIn.next(LoginActivity.class);
		// The guide stores the current version name as loginVersion, and the second launch then
		// goes to the splash instead of the guide.
		assertEquals(AppTools.getVersionName(app), InfoUtils.getSPAPPInfo(app).getString("loginVersion", ""));

		// second run: the splash stores the server's splash pages and uploads the usage rows
		DBUtils.behaviorInsert(app, "06", Const.SYSTEM_BEHAVIOR, new JSONObject());
		// The server's count is taken after the insert, so exactly one more upload, the inserted
		// row, is expected.
		int uploaded = server.behaviours.size();
		launch();
		SplashActivity splash = StandIn.next(SplashActivity.class);
		StandIn.until(() -> DBUtils.behaviorSelect(app).isEmpty() && !DBUtils.splashPageForUrl(app).isEmpty());
		assertEquals(uploaded + 1, server.behaviours.size());
		// Advancing the main looper by 4 seconds lets the splash's delayed move to the login
		// screen run.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		StandIn.next(LoginActivity.class);
		assertTrue(splash.isFinishing());

		// third run: the stored page's picture is fetched for the splash
		String url = DBUtils.splashPageForUrl(app);
		// The picture is stored under the data path, named by the URL's last segment. Deleting it
		// makes the third launch fetch it again.
		File picture = new File(Const.DATA_BASE_PATH + url.substring(url.lastIndexOf('/') + 1));
		picture.delete();
		launch();
		StandIn.next(SplashActivity.class);
		StandIn.until(picture::exists);
	}

	private static Activity launch() {
		System.out.println("screen: WelcomeActivity");
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}
}

package com.eldevan.gstc;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.eldevan.gstc.activity.LoginActivity;
import com.eldevan.gstc.activity.SplashActivity;
import com.eldevan.gstc.activity.WelcomeActivity;
import com.eldevan.gstc.util.AppTools;
import com.eldevan.gstc.util.InfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.StartRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app: the launcher, the guide on a first run, the splash, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsGuideFirstThenSplashThenLogin() {
		StandIn.server();
		System.out.println("screen: WelcomeActivity");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// first run: the guide, whose last page leads to the login screen
		((ViewPager) welcome.findViewById(R.id.welcome_viewpager)).setCurrentItem(2, false);
		welcome.findViewById(R.id.welcome_index3_tv).performClick();
		StandIn.next(LoginActivity.class);
		assertEquals(AppTools.getVersionName(welcome),
				InfoUtils.getSPAPPInfo(welcome).getString("loginVersion", ""));

		// later runs: the splash, its pages fetched from the server, then the login screen
		System.out.println("screen: WelcomeActivity");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		SplashActivity splash = StandIn.next(SplashActivity.class);
		StandIn.until(() -> splashRows() == StandIn.server().area(StartRequests.class).splashPages.size());
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		StandIn.next(LoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	private static int splashRows() {
		SQLiteDatabase db = new com.eldevan.gstc.db.GSTCSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "gstc.dbb", null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from splashpage", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}

/*
 * Application lifecycle hooks that act only on activity creation and resume. On each creation they
 * record the app's versionName in DeviceUtils.appVersion and start a new thread that runs
 * MarsConfig.getMarsConfig with the application context. On each resume they store the activity in
 * AnalyticsControl.activity and send NORMAL to that control's mHandler. The other callbacks do
 * nothing.
 */
package com.brarizo.mobile.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brarizo.mobile.utils.DeviceUtils;

/**
 * Registered by AnalyticsControl.activityListener. Each new activity fetches the event
 * configuration; the resumed one becomes AnalyticsControl.activity and is scanned.
 */
public class AnalyticsActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
		try {
			// Runs on every activity creation; if the lookup fails, the previous appVersion value
			// stays.
			DeviceUtils.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh thread starts for each created activity, so several config fetches can run at
		// the same time.
		new Thread() {
			@Override
			public void run() {
				MarsConfig.getMarsConfig(activity.getApplicationContext());
			}
		}.start();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		AnalyticsControl control = AnalyticsControl.getInstance();
		// The activity is stored before the message is sent, so the handler sees the activity that
		// was just resumed.
		control.activity = activity;
		control.mHandler.sendEmptyMessage(AnalyticsControl.NORMAL);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}

/*
 * Keeps one process-wide list of Activity references: addActivity prunes stale entries and then
 * appends, and exit finishes every listed activity and empties the list.
 */
package com.eldevan.gstc.common;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面管理：记录打开的页面，退出时全部关闭
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity old = it.next();
			// Drops activities already finishing or being destroyed for a configuration change, so
			// the list does not hold dead instances.
			if (old.isFinishing() || old.isChangingConfigurations()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}

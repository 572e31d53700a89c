/*
 * Pixel sizes of the status bar and of the activity's default display.
 */
package com.eldevan.gstc.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具：宽高、状态栏高度（px）
 */
public class ScreenUtil {

	/** 状态栏高度 */
	public static int statusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the system has no status_bar_height resource.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** {宽, 高} */
	public static int[] screenWH(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}
}

/*
 * Shows a toast at a chosen gravity and offset instead of the default position.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 指定位置的提示
 */
public class ToastUtil {

	public static void show(Context context, String text, int duration, int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}

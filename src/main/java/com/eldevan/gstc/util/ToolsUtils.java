/*
 * Reads the status bar height and draws a view into a new bitmap.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 工具页拖动用到的方法
 */
public class ToolsUtils {

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 把View画成一张图
	 */
	public static Bitmap createViewBitmap(View view) {
		// Width and height are raised to at least 1, because creating a bitmap of size 0 throws,
		// as happens before the view is laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

/*
 * Builds simple alert dialogs with a fixed title and a single positive button that just dismisses.
 */
package com.eldevan.gstc.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 窗口小部件工具类
 */
public class WidgetUtils {
	private static AlertDialog.Builder mBuilder = null;

	/**
	 * 根据给定的文字创建提示框
	 */
	public static AlertDialog buildDialog(Context context, String message) {
		if (null == mBuilder) {
			mBuilder = new AlertDialog.Builder(context);
		}
		mBuilder.setMessage(message).setPositiveButton("确定", null)
				.setTitle("提示");

		AlertDialog dialog = mBuilder.create();
		// Clearing the static builder after each create means every call starts a new builder
		// bound to the Context passed in.
		mBuilder = null;
		return dialog;
	}

}

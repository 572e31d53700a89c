/*
 * Shows a progress dialog at once and returns it. setCancelable(false) keeps back presses from
 * closing it, so the caller must dismiss it.
 */
package com.teldeto.train.comm.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框
 */
public class DialogUtil {

	/**
	 * 显示进度框，返回的对话框由调用方关闭
	 */
	public static Dialog show(Context context, String title, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}

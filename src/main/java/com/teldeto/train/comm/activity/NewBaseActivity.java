/*
 * Base Activity for the training pages. It holds a main-thread Handler and small helpers:
 * null-string cleanup, toasts callable from any thread, an installed-package check, time-based
 * transaction strings and Base64 image decoding.
 */
package com.teldeto.train.comm.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

/**
 * 培训模块页面基类
 */
public abstract class NewBaseActivity extends Activity {

	/**
	 * Created during activity construction on the main thread, so it posts to the main looper.
	 */
	protected Handler handler = new Handler();

	/**
	 * 初始化方法
	 */
	protected abstract void init();

	/**
	 * 将null字符用空字符替代
	 */
	protected String replaceStrNULL(String str) {
		if (str == null || "null".equals(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * 短提示，js接口线程调用时转到主线程显示
	 */
	public void showShortToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NewBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 手机是否安装了微信
	 */
	public boolean isWebchatAvaliable() {
		try {
			// Asks for the package's info; NameNotFoundException means it is not installed.
			getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 微信请求的唯一标识
	 */
	public String buildTransaction(String type) {
		// Appends the current time in milliseconds, so two calls with the same type in the same
		// millisecond return equal strings.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * base64字符串转图片，转换失败返回null
	 */
	public Bitmap base64ToBitmap(String base64Data) {
		try {
			byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image; the catch covers
			// malformed Base64 text.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

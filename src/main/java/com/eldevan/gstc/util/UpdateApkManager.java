/*
 * Downloads a new APK on a background thread while a progress dialog shows the bytes received. On
 * success the file goes to the calling activity, which must implement onApkFinishListener; on
 * failure a toast is shown. Every dialog update is posted through the caller's handler. installApk
 * opens the system installer for the file.
 */
package com.eldevan.gstc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.eldevan.gstc.custominterface.onApkFinishListener;
import com.eldevan.gstc.widgets.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 新版本安装包的下载与安装
 */
public class UpdateApkManager {

	/**
	 * 带进度框下载安装包到外部存储的EldevanApk目录（同Const.APK_BASE_PATH），下载完成后交给页面（onApkFinishListener）
	 */
	public static void downLoadApk(final Activity activity, final Handler handler, final String url) {
		// The dialog is non-cancelable. The failure branch dismisses it, and on success it is
		// passed to onApkFinish.
		final MyDialog dialog = new MyDialog(activity, true, 1);
		dialog.setTitle("软件更新");
		dialog.setMessage("正在下载新版本，请稍候...");
		dialog.setisCancle(false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "EldevanApk");
					dir.mkdirs();
					// The file name is the last segment of the URL path, so .../v2/app.apk gives
					// app.apk; an existing file with that name is overwritten.
					final File apkFile = new File(dir, new File(new URL(url).getPath()).getName());
					URLConnection connection = new URL(url).openConnection();
					// Byte count from the server, or -1 when the server doesn't send it; progress
					// uses the same unit.
					final int length = connection.getContentLength();
					// The handler must belong to the UI thread, because these runnables touch the
					// dialog.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.setMax(length);
						}
					});
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8 * 1024];
					int total = 0;
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						total += n;
						final int progress = total;
						// Posts one update per read of up to 8 KB, so a 4 MB file posts at least
						// 512 updates.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					// Posted last, so it runs after all the progress updates already queued.
					handler.post(new Runnable() {
						@Override
						public void run() {
							((onApkFinishListener) activity).onApkFinish(activity, apkFile, dialog);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(activity, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 调起系统安装界面
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			apkUri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(file);
		}
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}

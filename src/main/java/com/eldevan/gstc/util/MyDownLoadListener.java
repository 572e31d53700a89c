/*
 * Hands web-view download links to an outside app by opening the URL; the user agent, headers,
 * type and length are ignored.
 */
package com.eldevan.gstc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * 网页中的下载链接交给浏览器下载
 */
public class MyDownLoadListener implements DownloadListener {

	private Activity mActivity;

	public MyDownLoadListener(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			// Shown when no app can handle the URL or starting it fails.
			Toast.makeText(mActivity, "没有找到可以下载的应用", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Downloads one image over HTTP in the background and reports a result code to
 * ImageDownCommAsyncTaskIF on the UI thread. onPreExecute can open a progress dialog.
 * doInBackground streams the body into a .tmp file beside savePath and renames it into place.
 * onPostExecute closes the dialog before the callback.
 */
package com.teldeto.train.comm.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.teldeto.train.comm.util.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载任务：下载图片保存到指定路径，结果码 "1"保存成功，"0"失败
 */
public class ImageDownCommAsyncTask extends AsyncTask<Object, String, String> {

	private Context context;
	private String message;
	private ImageDownCommAsyncTaskIF imageDownCommAsyncTaskIF;
	private boolean isShowDialog;
	private String imageUrl;
	private String savePath;
	private Dialog dialog;

	public ImageDownCommAsyncTask(Handler handler, Context context, String message,
			ImageDownCommAsyncTaskIF imageDownCommAsyncTaskIF, boolean isShowDialog, String imageUrl, String savePath) {
		this.context = context;
		this.message = message;
		this.imageDownCommAsyncTaskIF = imageDownCommAsyncTaskIF;
		this.isShowDialog = isShowDialog;
		this.imageUrl = imageUrl;
		this.savePath = savePath;
	}

	@Override
	protected void onPreExecute() {
		if (isShowDialog) {
			try {
				dialog = DialogUtil.show(context, "", message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		File file = new File(savePath);
		File temp = new File(savePath + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			// Any status other than 200 counts as failure, and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "0";
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] b = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(b)) != -1; ) {
				out.write(b, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			//下载完成后再改名，避免留下不完整的图片
			return temp.renameTo(file) ? "1" : "0";
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial temp file on an exception; the target file is only ever produced
			// by the rename.
			temp.delete();
			return "0";
		}
	}

	@Override
	protected void onPostExecute(String resultCode) {
		try {
			// dialog stays null when isShowDialog was false or showing it threw.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imageDownCommAsyncTaskIF != null) {
			imageDownCommAsyncTaskIF.result(resultCode);
		}
	}

	public interface ImageDownCommAsyncTaskIF {
		String result(String resultCode);
	}
}

/*
 * Unpacks a downloaded module archive on a background thread into the same folder that holds it,
 * first wiping the module's existing folder when replaceAll is set. The archive is deleted
 * whatever the outcome. Back on the UI thread, a failure shows a toast. On success, the module
 * JSON and the page flags go to the Context if it implements onUnZipFinishListener, otherwise to a
 * new FunctionActionUtils.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * 解压离线包，解压完成后删除压缩包并通知页面（onUnZipFinishListener）
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Boolean> {

	private final File mInput;
	private final String mOut;
	private final JSONObject newModuleObj;
	private final Context mContext;
	private final boolean mReplaceAll;
	private final String isHaveTitle;
	private final String title;
	private final String isHaveGoBack;
	private final String isHaveClose;

	public ZipExtractorTask(String zipName, String out, JSONObject newModuleObj, Context context, boolean replaceAll,
			String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {
		// The archive is looked for inside the output folder, so out is both where the zip lives
		// and where it is extracted.
		this.mInput = new File(out, zipName);
		this.mOut = out;
		this.newModuleObj = newModuleObj;
		this.mContext = context;
		this.mReplaceAll = replaceAll;
		this.isHaveTitle = isHaveTitle;
		this.title = title;
		this.isHaveGoBack = isHaveGoBack;
		this.isHaveClose = isHaveClose;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// 替换时先删掉旧的模块目录
			String name = mInput.getName();
			// The module folder is the archive name minus its last four characters, e.g.
			// "news.zip" gives the folder "news" under out.
			File moduleDir = new File(mOut, name.substring(0, name.length() - 4));
			if (mReplaceAll) {
				DownLoadZipUtil.deletefile(moduleDir);
			}
			new ZipFile(mInput).extractAll(mOut);
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs after both the success and the ZipException path, so the archive file is
			// removed even when extraction fails.
			mInput.delete();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			Toast.makeText(mContext, "资源解压失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mContext instanceof onUnZipFinishListener) {
			((onUnZipFinishListener) mContext).onUnZipFinish(mContext, newModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);
		} else {
			// 页面本身不处理解压完成时，由FunctionActionUtils记录版本并打开离线页面
			new FunctionActionUtils().onUnZipFinish(mContext, newModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);
		}
	}
}

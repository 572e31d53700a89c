/*
 * Sends a request by choosing a server base from the stored "environmentType", appending shortUrl,
 * and running NewCommAsyncTask. Its result code is mapped onto HttpCallBack: code "1" passes the
 * contents through, and any other code passes "0". Callers therefore treat "0" as failure.
 */
package com.teldeto.train.comm.impl;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.teldeto.train.comm.activity.NewCommAsyncTask;
import com.teldeto.train.comm.interfaces.HttpCallBack;
import com.teldeto.train.comm.interfaces.NativeInterface;
import com.teldeto.train.comm.util.SharedPreferencesUtil;

/**
 * 公共数据接口实现
 * 
 */
public class NativeImpl implements NativeInterface {

	/**
	 * 通讯实现类
	 */
	@Override
	public void senData(final Handler handler, final Context context,
			final String sendData, final String shortUrl, final String message,
			final boolean isShowDialog, final int timeout,
			final boolean isSaveSession, final HttpCallBack httpCallBack) {

		String url = "";

		// 根据环境类型区分环境
		SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
		// The preference is read on every call, so a changed environment applies from the next
		// request on.
		String environmentType = sp.getAttribute("environmentType");

		// "1" and "2" select their own bases; any other stored value falls through to the last
		// one.
		if ("1".equals(environmentType)) {
			url = "http://train-a.example:8080/traininglive/system";
		} else if ("2".equals(environmentType)) {
			url = "http://203.0.113.10:8088/traininglive/system";
		} else {
			url = "http://test.example/traininglive/system";
		}

		// Arguments are handler, context, message, result callback, isShowDialog, request body,
		// timeout, full URL, and isSaveSession; execute starts the task.
		new NewCommAsyncTask(handler, context, message,
				new NewCommAsyncTask.CommAsyncTaskIF() {

					@Override
					public String result(String code, String contents) {
						// Code "1" is the only one treated as success.
						if (code.equals("1")) {

							if (httpCallBack != null) {
								httpCallBack.httpResult(contents, shortUrl);
							}

						} else if (code.equals("-100")) {
							// Both failure branches give the callback "0" and toast the raw code
							// when isShowDialog is set; they differ only in order, since "-100"
							// toasts first.
							if (isShowDialog) {
								Toast.makeText(context, code, Toast.LENGTH_SHORT)
										.show();
							}
							if (httpCallBack != null) {
								httpCallBack.httpResult("0", shortUrl);
							}
						} else {
							if (httpCallBack != null) {
								httpCallBack.httpResult("0", shortUrl);
							}

							if (isShowDialog) {
								Toast.makeText(context, code, Toast.LENGTH_SHORT)
										.show();
							}

						}
						return null;
					}
				}, isShowDialog, sendData, timeout, url + shortUrl,
				isSaveSession).execute();

	}

}

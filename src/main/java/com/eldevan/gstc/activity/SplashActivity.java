/*
 * Shows a splash WebView for four seconds, then opens LoginActivity, while syncing with the server
 * in the background. When stored behavior records exist and a connection is up, they are uploaded
 * first. The page is the bundled splash.html if the database has no splash URL. Otherwise it is
 * Activity.html plus a local file named after the URL's last path segment, passed to the page's
 * loadStartPage through handler message 1. requestTask fetches fresh splash records with a
 * DES-encrypted request, and parseJson rewrites the splash table. All UI work passes through the
 * single handler, whose pending messages are dropped in onDestroy.
 */
package com.eldevan.gstc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.ServiceEngin;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("JavascriptInterface")
public class SplashActivity extends Activity {
	private WebView mWebView;
	/**
	 * Matches case 11 in the handler, which opens the login screen.
	 */
	private static final int NAV_LOGIN = 11;
	private SplashActivity mContext = SplashActivity.this;
	private Phone jsObj;
	private String name;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// 访问后台提交行为数据
		if (DBUtils.behaviorSelect(this).size() > 0 && ConnectionUtil.isConn(this)) {
			// behaviorHttpRequest reads the stored records again itself rather than reusing the
			// list checked here.
			behaviorHttpRequest();
		}
		mWebView = (WebView) findViewById(R.id.splash_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		jsObj = new Phone();
		// Page scripts reach the Phone instance under the name "jsObj".
		mWebView.addJavascriptInterface(jsObj, "jsObj");
		// 查sql以下数据
		final String apppageUrl = DBUtils.splashPageForUrl(mContext);
		if (TextUtils.isEmpty(apppageUrl)) {// 没有接收到动态图书，加载默认提示页面
			mWebView.loadUrl("file:///android_asset/splash.html");
		} else {// 有启动页地址
			mWebView.loadUrl("file:///android_asset/Activity.html");// 页面中的loadStartPage方法随后由handler调用
			// Only the file name is kept: a URL ending in "/img/start.gif" maps to
			// Const.DATA_BASE_PATH + "start.gif".
			String path = Const.DATA_BASE_PATH + apppageUrl.substring(apppageUrl.lastIndexOf("/") + 1);
			File file = new File(path);
			if (file.exists()) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = path;
				// The 500 ms delay gives Activity.html time to load before loadStartPage is
				// invoked on it.
				handler.sendMessageDelayed(msg, 500);
			} else {// 文件不存在
					// 根据url去下载图片
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Runs on a worker thread with the handler passed along; any exception
							// is only printed, and the four-second navigation still happens.
							ServiceEngin.getFileStream(apppageUrl, handler);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}

		}

		requestTask();
		// Navigation is scheduled regardless of the network calls, so the login screen opens after
		// 4 s whether or not they have finished.
		handler.sendMessageDelayed(handler.obtainMessage(NAV_LOGIN), 4 * 1000);

	}

	@Override
	protected void onDestroy() {
		// Clears the delayed login jump and any pending loadStartPage call so neither runs after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 首页滚动图片请求方法
	 */
	private void requestTask() {

		JSONObject jsonObject = HttpUtils.initHttpRequestJson(SplashActivity.this, Const.SERVICE_REQUEST_SPLASH);

		JSONObject jsonUser = new JSONObject();

		jsonUser.put("appsysCode", Const.SERVICE_SENDER);
		jsonObject.put("reqBizInfo", jsonUser);

		String json = "";
		try {
			// If encryption throws, json stays empty and is still posted.
			json = Des.encryptDES(jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AjaxParams params = new AjaxParams("requestJson", json);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				parseJson(o.toString());
			}
		});
	}

	protected void parseJson(String result) {

		if (result != null) {
			JSONObject jsonObj = JSON.parseObject(result);
			String responseCode = jsonObj.getString("response_code");
			// Only a response_code of "01" is processed; anything else shows error_msg.
			if (responseCode != null && !"".equals(responseCode) && responseCode.equals("01")) {// 判断后台是否成功返回数据
				String code;
				JSONObject resBizInfoObj = jsonObj.getJSONObject("res_biz_info");
				code = resBizInfoObj.getString("gstcversion_code");
				if (code != null && !"".equals(code) && code.equals("01")) {
					JSONArray jsonArray = resBizInfoObj.getJSONArray("jsonArray");
					// All old rows are deleted before inserting, so the table mirrors the latest
					// list; an empty array leaves it empty. The URL was already read in onCreate,
					// so new rows take effect on a later launch.
					DBUtils.splashPageDelete(mContext);
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject arrObj = (JSONObject) jsonArray.get(i);
						String apppageType = arrObj.getString("apppageType");
						String apppageUrl = arrObj.getString("apppageUrl");
						String appsysCode = arrObj.getString("appsysCode");
						String appsysName = arrObj.getString("appsysName");
						String id = arrObj.getString("id");
						String endshowTime = arrObj.getString("endshowTime");
						String startshowTime = arrObj.getString("startshowTime");

						DBUtils.splashPageInsert(mContext, id, appsysCode, appsysName, apppageType, apppageUrl,
								startshowTime, endshowTime);

					}

				} else {
					Toast.makeText(mContext, resBizInfoObj.getString("message"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, jsonObj.getString("error_msg"), Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(mContext, "服务器返回数据为空！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 访问后台服务器行为统计数据
	 */
	@SuppressWarnings({ "deprecation" })
	private void behaviorHttpRequest() {

		JSONObject jsonfinal = HttpUtils.initHttpRequestJson(SplashActivity.this, Const.SERVICE_REQUEST_BEHAVIOR);
		// All stored behavior records go in reqBizInfo of one request.
		jsonfinal.put("reqBizInfo", DBUtils.behaviorSelect(this));
		String json = "";
		try {
			json = Des.encryptDES(jsonfinal.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AjaxParams params = new AjaxParams("requestJson", json);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String response_code, gstcservice_code;
				JSONObject person = JSONObject.parseObject(t.toString());
				response_code = person.getString("response_code");
				// Rows are deleted, passing the current time, only when both response_code and
				// gstcservice_code equal SERVICE_RESPONSE_SUCCEED; otherwise they stay for the
				// next upload.
				if (Const.SERVICE_RESPONSE_SUCCEED.equals(response_code)
						&& Const.SERVICE_RESPONSE_SUCCEED.equals(response_code)) {
					gstcservice_code = person.getJSONObject("res_biz_info").getString("gstcservice_code");
					if (Const.SERVICE_RESPONSE_SUCCEED.equals(gstcservice_code)
							&& Const.SERVICE_RESPONSE_SUCCEED.equals(gstcservice_code))
						DBUtils.behaviorDelete(SplashActivity.this, System.currentTimeMillis());
				}
			}
		});
	}

	/**
	 * hander更新ui消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 0, 100 and 101 only show a toast; this class itself posts only 1 and 11.
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "DOWNLOAD_GIF_FAIL", Toast.LENGTH_LONG).show();
				break;
			// Finishing the splash keeps the back button from returning to it.
			case 11:// 跳转到登录界面
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				SplashActivity.this.finish();
				break;
			case 100:
				Toast.makeText(getApplicationContext(), "SAVE_GI_FAIL", Toast.LENGTH_LONG).show();
				break;
			case 101:
				Toast.makeText(getApplicationContext(), "SAVE_GIF_SUCCESS", Toast.LENGTH_LONG).show();
				break;
			case 1:// 实现页面加载是显示对应的gif文件
				name = (String) msg.obj;
				// 转义路径，避免拼入js字符串时被截断
				String safeName = name == null ? null : name.replace("\\", "\\\\").replace("'", "\\'");
				mWebView.loadUrl("javascript:loadStartPage('" + safeName + "')");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * js调用java方法
	 */
	public class Phone {

	}

}

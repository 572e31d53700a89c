/*
 * Sends one request through NewHttpUtil in the background and reduces the reply's result object to
 * a single code string for CommAsyncTaskIF. The raw reply is kept in contents and passed with the
 * code, so callers can parse the body when the code is "1". An optional progress dialog opened
 * beforehand is dismissed before the callback.
 */
package com.teldeto.train.comm.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.teldeto.train.comm.util.DialogUtil;
import com.teldeto.train.comm.util.NewHttpUtil;
import com.teldeto.train.comm.vo.NewResultVO;

import org.json.JSONObject;

/**
 * 公共通讯任务：后台发送请求，结果码 "1"成功(contents为响应报文)，"-100"会话超时，其他为错误信息
 */
public class NewCommAsyncTask extends AsyncTask<Object, String, String> {

	private Handler handler;
	private Context context;
	private String message;
	private CommAsyncTaskIF commAsyncTaskIF;
	private boolean isShowDialog;
	private String sendData;
	private int timeout;
	private String url;
	private boolean isSaveSession;
	private Dialog dialog;
	/**
	 * Stays empty if sendHttpRequest throws; if a reply arrives but its JSON cannot be parsed, it
	 * holds that raw reply next to the network error text.
	 */
	private String contents = "";

	public NewCommAsyncTask(Handler handler, Context context, String message, CommAsyncTaskIF commAsyncTaskIF,
			boolean isShowDialog, String sendData, int timeout, String url, boolean isSaveSession) {
		this.handler = handler;
		this.context = context;
		this.message = message;
		this.commAsyncTaskIF = commAsyncTaskIF;
		this.isShowDialog = isShowDialog;
		this.sendData = sendData;
		this.timeout = timeout;
		this.url = url;
		this.isSaveSession = isSaveSession;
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
		try {
			contents = new NewHttpUtil(handler).sendHttpRequest(sendData, timeout, url, context.getApplicationContext(), isSaveSession);
			JSONObject result = new JSONObject(contents).getJSONObject("result");
			NewResultVO resultVO = new NewResultVO();
			resultVO.setCode(result.optString("code"));
			resultVO.setMessage(result.isNull("message") ? null : result.getString("message"));
			// Only "1" and "-100" pass through as codes; any other reply returns its message text
			// instead, and a null message becomes the text "null".
			if ("1".equals(resultVO.getCode()) || "-100".equals(resultVO.getCode())) {
				return resultVO.getCode();
			}
			return "" + resultVO.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from the network or from malformed JSON, yields this fixed retry
			// message in place of a code.
			return "请检查手机网络后,重试!";
		}
	}

	@Override
	protected void onPostExecute(String code) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (commAsyncTaskIF != null) {
			commAsyncTaskIF.result(code, contents);
		}
	}

	public interface CommAsyncTaskIF {
		String result(String code, String contents);
	}
}

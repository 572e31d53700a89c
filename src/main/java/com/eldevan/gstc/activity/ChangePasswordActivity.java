/*
 * Lets the logged-in user change their password. onCreate reads the user-info preferences and
 * wires the views only when they exist. onClick checks the form locally and shows a one-button
 * MyDialog for the first rule that fails; only a form that passes every check reaches exeRequest.
 * exeRequest checks connectivity before ChangePasswordTask posts the request and handles the
 * reply. The progressDialog field is shared between the request callbacks and onDestroy.
 */
package com.eldevan.gstc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.WidgetUtils;
import com.eldevan.gstc.widgets.MyDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ChangePasswordActivity extends BaseActivity implements
		OnClickListener {
	private String TAG = "修改密码";
	private Context mContext = this;

	/** 返回按钮 */
	private ImageButton mBtnback;
	/** 用户ID */
	private TextView mEdiTxtUserId;
	/** 旧密码 */
	private EditText mEdiTxtOldPass;
	/** 新密码 */
	private EditText mEdiTxtNewPass;
	/** 再次输入的密码 */
	private EditText mEdiTxtNewPass2;
	/** 执行按钮 */
	private Button mBtnSubmit;
	/** 用户信息sharedPreference */
	private SharedPreferences mSPUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_change_password);
		MyActivityManager.getInstance().addActivity(this);
		// When no user-info preferences are returned, initViews is skipped, so no listener is set
		// and onClick is never reached.
		mSPUserInfo = InfoUtils.getSPUserInfo(this);
		if (mSPUserInfo != null) {
			initViews();
		}

	}

	/**
	 * 初始化widget
	 */
	private void initViews() {
		mBtnback = (ImageButton) findViewById(R.id.changePassword_back);
		mBtnback.setOnClickListener(this);
		mEdiTxtUserId = (TextView) findViewById(R.id.changePassword__userId);
		// Shows the stored "userId", or an empty string when absent; ChangePasswordTask later
		// reads the id back from this view rather than from the preferences.
		mEdiTxtUserId.setText(mSPUserInfo.getString("userId", ""));
		mEdiTxtOldPass = (EditText) findViewById(R.id.changePassword__oldpass);
		mEdiTxtNewPass = (EditText) findViewById(R.id.changePassword__newpass);
		mEdiTxtNewPass2 = (EditText) findViewById(R.id.changePassword__newpass2);
		mBtnSubmit = (Button) findViewById(R.id.changePassword__submit);
		mBtnSubmit.setOnClickListener(this);
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePassword__submit:// 提交按钮
			String oldpassword = mEdiTxtOldPass.getText().toString();
			String password = mEdiTxtNewPass.getText().toString();
			String password2 = mEdiTxtNewPass2.getText().toString();
			// The checks run in a fixed order and only the first failure is reported: a malformed
			// new password that also differs from its confirmation shows only the format message.
			if (!CheckUtil.isPassword(password)) {
				final MyDialog myDialog = new MyDialog(this, false);
				myDialog.setTitle("提示");
				myDialog.setMessage("密码必须为数字和字母组合，至少8位字符");
				myDialog.setLeftButtontext("确定");
				myDialog.setLeftonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			} else if (!password.equals(password2)) {
				final MyDialog myDialog = new MyDialog(this, false);
				myDialog.setTitle("提示");
				myDialog.setMessage("两次输入密码不一致，请重新输入");
				myDialog.setLeftButtontext("确定");
				myDialog.setLeftonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			} else if (!oldpassword.equals(mSPUserInfo.getString("password", ""))) {
				final MyDialog myDialog = new MyDialog(this, false);
				myDialog.setTitle("提示");
				myDialog.setMessage("旧密码不正确");
				myDialog.setLeftButtontext("确定");
				myDialog.setLeftonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			} else if (oldpassword.equals(password)) {
				final MyDialog myDialog = new MyDialog(this, false);
				myDialog.setTitle("提示");
				myDialog.setMessage("新密码不能和旧密码相同");
				myDialog.setLeftButtontext("确定");
				myDialog.setLeftonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			} else {
				exeRequest();
			}
			break;
		case R.id.changePassword_back:// 返回按钮
			finish();
			break;
		}
	}

	/**
	 * 请求
	 */
	private void exeRequest() {
		// Without a connection only a dialog is shown and no request is built.
		if (ConnectionUtil.isConn(mContext)) {
			ChangePasswordTask();
		} else {
			WidgetUtils.buildDialog(mContext, "手机网络异常，请确保您的手机网络连接正常")
					.show();
		}
	}

	/**
	 * 调用服务
	 */
	private void ChangePasswordTask() {
		// The envelope comes from HttpUtils.initHttpRequestJson for the change-password service,
		// with the user fields nested under "reqBizInfo"; the whole JSON text then goes through
		// Des.encryptDES and is posted as the single form field "requestJson".
		JSONObject jsonObject = HttpUtils
				.initHttpRequestJson(mContext,Const.SERVICE_REQUEST_CPASSWORD);
		JSONObject jsonUser = new JSONObject();
		jsonUser.put("userId", mEdiTxtUserId.getText().toString());
		jsonUser.put("oldPassword", mEdiTxtOldPass.getText().toString());
		jsonUser.put("newPassword", mEdiTxtNewPass.getText().toString());
		jsonObject.put("reqBizInfo", jsonUser);

		Log.e(TAG, "request: " + Const.SERVICE_REQUEST_CPASSWORD);
		String strEncrypt = "";
		// A failure here is only printed; strEncrypt keeps its initial value and the post below
		// still runs.
		try {
			strEncrypt = Des.encryptDES(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams("requestJson", strEncrypt);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configCharset("UTF_8");
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A new spinner is created for each request and stored in the field so onFailure,
				// onSuccess and onDestroy can close it.
				progressDialog = new ProgressDialog(ChangePasswordActivity.this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("处理中，请稍候！");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				Toast.makeText(mContext, "onFailure: " + strMsg,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object t) {
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				super.onSuccess(t);
				if (t != null) {
					Log.e(TAG, "onSuccess: " + t.toString());
					try {
						// The reply is checked on two levels: an outer "response_code" other than
						// SERVICE_RESPONSE_SUCCEED shows "error_msg"; otherwise
						// "res_biz_info.gstcuser_code" is compared with the same constant, and a
						// mismatch shows "message" and clears the three fields. A missing key
						// throws JSONException, which is only printed.
						org.json.JSONObject person = new org.json.JSONObject(t.toString());
						String responseCode = person
								.getString("response_code");
						if (!Const.SERVICE_RESPONSE_SUCCEED
								.equals(responseCode)) {
							String errorMsg = person
									.getString("error_msg");
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
						} else {
							if (Const.SERVICE_RESPONSE_SUCCEED
									.equals(responseCode)) {
								org.json.JSONObject object = person
										.getJSONObject("res_biz_info");
								String code = object.getString("gstcuser_code");
								if (!Const.SERVICE_RESPONSE_SUCCEED
										.equals(code)) {
									String msg = object.getString("message");

									Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
									mEdiTxtOldPass.setText("");
									mEdiTxtNewPass.setText("");
									mEdiTxtNewPass2.setText("");
								} else {
									Toast.makeText(mContext, "修改成功！",
											Toast.LENGTH_SHORT).show();
									// Saving the new value keeps the local old-password check in
									// onClick in step for the next change.
									mSPUserInfo
											.edit()
											.putString(
													"password",
													mEdiTxtNewPass.getText()
															.toString())
											.commit();
									finish();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext,"返回数据为null！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Covers the activity closing while a request is still pending, when neither callback has
		// closed the dialog yet.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	private ProgressDialog progressDialog;
}

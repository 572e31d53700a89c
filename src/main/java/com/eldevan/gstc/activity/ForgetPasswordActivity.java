/*
 * Lets a user ask for a new password by sending a staff id and a mobile number. The id is
 * prefilled from the "id" Intent extra. A confirm click checks the number, then the network
 * connection, then builds a fastjson request with both values under reqBizInfo, DES-encrypts it
 * and posts it as requestJson. The reply is parsed with org.json in two levels, the outer
 * response_code and the inner gstcuser_code. Every outcome ends in a toast, and a spinner dialog
 * covers the wait.
 */
package com.eldevan.gstc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ForgetPasswordActivity extends Activity implements  View.OnClickListener {
	
	private Context mContext;
	/**
	 * Used as the log tag for the request and response lines.
	 */
	private String TAG="忘记密码";
	/**   返回键*/
	private ImageButton mBtnBack;
	
	/** 工号*/
	private EditText mEdtUserId;
	/** 手机号码*/
	private EditText mEdtPhoneNum;
	/** 确认 */
	private Button mBtnConfirm;
	
	private SharedPreferences mSPUserInfo;
	private ProgressDialog mProgressDialog;
	private FinalHttp mFinalHttp;
	private ImageView delete;
	private RelativeLayout relative;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		
		mContext=this;
		//获取配置文件存储引用
		mSPUserInfo=InfoUtils.getSPUserInfo(mContext);
		
		initViews();
	}
	
	private void initViews() {
		//返回按钮
		mBtnBack=(ImageButton) findViewById(R.id.forgetpassword_back);
		mBtnBack.setOnClickListener(this);
		mEdtUserId=(EditText) findViewById(R.id.forgetpassword_userId);
		mEdtUserId.setText(getIntent().getStringExtra("id"));
		mEdtPhoneNum=(EditText) findViewById(R.id.forgetpassword_phoneNum);
		
		mBtnConfirm=(Button) findViewById(R.id.forgetpassword_confirm);
		mBtnConfirm.setOnClickListener(this);
		
		// Tapping the delete image only hides the tip layout, and nothing on this screen shows it
		// again.
		delete=(ImageView) findViewById(R.id.imageview_delete_password);
		relative=(RelativeLayout) findViewById(R.id.relativelayout_tishi_password);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relative.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpassword_back:		//返回
			finish();	//销毁当前界面
			break;
		case R.id.forgetpassword_confirm:
			//对手机号进行判空
			if(TextUtils.isEmpty(mEdtPhoneNum.getText().toString().trim())){
				Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!CheckUtil.isMobileNO(mEdtPhoneNum.getText().toString())){
				
					Toast.makeText(mContext, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
					return;
			}else {
				//请求服务器登录密码找回接口
				exeRequest();
			}
			break;
			
		}
	}
	
	private void exeRequest() {
		// Without a connection nothing is sent, and only a toast is shown.
		if (ConnectionUtil.isConn(mContext)) {
			forgetPasswordRequestTask(); // 已连接网络
		} else {
			Toast.makeText(mContext, "手机网络异常，请确保您的手机网络连接正常!",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 找回密码请求任务
	 */
	private void forgetPasswordRequestTask() {
		// Starts from the request header built by HttpUtils. reqBizInfo is added to it as a nested
		// object.
		JSONObject jsonObject = HttpUtils.initHttpRequestJson(mContext,Const.SERVICE_REQUEST_FPASSWORD);
		JSONObject jsonUser = new JSONObject();
		jsonUser.put("userId", mEdtUserId.getText().toString().trim());
		jsonUser.put("userMobile", mEdtPhoneNum.getText().toString().trim());
		jsonObject.put("reqBizInfo", jsonUser);// 加入reqBizInfo节点
		// Logs the plain request body before it is encrypted.
		Log.e(TAG, "request: " + jsonObject.toString());// 日志记录发送报文
		// 数据进行DES的加密、
		String strEncrypt = "";
		try {
			// If encryption throws, the empty string is still posted.
			strEncrypt = Des.encryptDES(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams("requestJson", strEncrypt);
		mFinalHttp = new FinalHttp();
		mFinalHttp.configCharset("UTF_8");
		// POST请求
		mFinalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// 开启进度条
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage("处理中，请稍候！");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 取消进度条
				mProgressDialog.cancel();
				Toast.makeText(mContext, "onFailure: " + strMsg,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// 取消进度条
				mProgressDialog.cancel();
				
				// A null body skips parsing and shows its own toast.
				if (t != null) {
					// Resp回应报文记录日志
					Log.e(TAG, "onSuccess: " + t.toString());
					try {
						// 返回数据格式转换为json
						org.json.JSONObject person = new org.json.JSONObject(t.toString());
						// 获取到resb中的信息
						String responseCode = person.getString("response_code");// 处理
																				// 返回数据
																				// 判断返回状态码

						// 根据不同的响应状态码来处理数据
						if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
							String errorMsg = person.getString("error_msg");
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
									.show();
						} else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
							org.json.JSONObject object = person
									.getJSONObject("res_biz_info");
							String code = object.getString("gstcuser_code");
							if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
								String message = object.getString("message");
								Toast.makeText(mContext, message,
										Toast.LENGTH_SHORT).show();
							} else {
								// The user is told the new password went to the phone only when
								// both codes equal SERVICE_RESPONSE_SUCCEED.
								Toast.makeText(mContext, "新密码已发送至手机，请注意查收！",
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						// A malformed reply is only printed, and the spinner has already been
						// cancelled above.
						e.printStackTrace();
					}
				}

				else {
					Toast.makeText(ForgetPasswordActivity.this.mContext,
							"返回数据为null！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}

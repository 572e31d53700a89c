/*
 * Acts as a JavaScript bridge for a WebView page. It holds the message, handler, WebView, activity
 * and stored user info given at construction. init pushes the message into the page by calling its
 * addTxt function. close sends an encrypted renewal-count request, finishes the activity at once,
 * and opens a renewal dialog activity when the asynchronous reply reports renewalStatus "1". The
 * handler must belong to the WebView's UI thread for init's loadUrl to work.
 */
package com.eldevan.gstc.widgets;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.activity.RenewalInsuranceDialogActivity;
import com.eldevan.gstc.bean.RenewalInsuranceBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DialogWindowsDialog {

	public WebView webView;
	public Handler hanlder;
	public String contentid;
	public String msgs;
	public Activity context;
	public SharedPreferences mSPUserInfo;
	public DialogWindowsDialog(String msg, Handler handler,String contentid,WebView webview,Activity context) {
		super();
		msgs = msg;
		hanlder = handler;
		this.contentid = contentid;
		this.webView = webview;
		this.context = context;
		// Read once here; close later takes userId, userType and userBoundCode from it, defaulting
		// each missing key to an empty string.
		mSPUserInfo = InfoUtils.getSPUserInfo(context);
	}
	/** 
	 * This is not called on the UI thread. Post a runnable to invoke 
	 * loadUrl on the UI thread. 
	 */ 
	@JavascriptInterface 
	public void init() { 
		hanlder.post(new Runnable() { 
			public void run() { 
				webView.loadUrl("javascript:addTxt(" + toScriptValue(msgs) + ");"); 
			} 
		}); 
	}

	/**
	 * Turns text into a JavaScript literal. If text parses as JSON it is re-serialized as that
	 * JSON value. Otherwise it becomes a quoted JSON string.
	 */
	private static String toScriptValue(String text) {
		String json;
		try {
			json = JSON.toJSONString(JSON.parse(text));
		} catch (RuntimeException e) {
			json = JSON.toJSONString(text);
		}
		return json.replace("%", "\\u0025");
	}
	/** 添加一个javascript的关闭功能，用来关闭当前界面功能*/
	@JavascriptInterface
	public void close(){
		Log.e("close", "close");
		//调用接口 renewal 更新数据并弹出对话框
		JSONObject jsonObject = HttpUtils.initHttpRequestJson(context,Const.SERVICE_REQUEST_RENEWALINSURANCECOUNT);
		JSONObject reqBizInfoObj = new JSONObject();
		reqBizInfoObj.put("userId", mSPUserInfo.getString("userId", ""));	
		reqBizInfoObj.put("userType", mSPUserInfo.getString("userType", ""));
		reqBizInfoObj.put("boundCode", mSPUserInfo.getString("userBoundCode", ""));
		reqBizInfoObj.put("isType", "android");
		reqBizInfoObj.put("sysSourceCode", Const.SERVICE_SENDER);
		jsonObject.put("reqBizInfo", reqBizInfoObj);
		// If encryption throws, this empty string is what gets posted as requestJson.
		String strEncrypt ="";
		try {
			strEncrypt = Des.encryptDES(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		AjaxParams params = new AjaxParams("requestJson", strEncrypt);
		FinalHttp finalHttp = new FinalHttp();
		// The post runs asynchronously, so finish below runs before any callback. The callbacks
		// still use the finished activity to show toasts and start the dialog activity.
		finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				Log.d("TAG", "开始同步续保提醒");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("TAG", strMsg);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				Log.d("TAG", o.toString());
					JSONObject person = JSONObject.parseObject(o.toString());
					
					String responsCode = person.getString("response_code");
					// A failed outer response_code shows error_msg. The nested gstcservice_code is
					// checked only after the outer code succeeds.
					if( !Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode) ){
						Toast.makeText(context, person.getString("error_msg"), Toast.LENGTH_SHORT).show();
					}else if( Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode) ){
						JSONObject resBizInforObj = person.getJSONObject("res_biz_info");
						String code = resBizInforObj.getString("gstcservice_code");
						
						if( !Const.SERVICE_RESPONSE_SUCCEED.equals(code) ){
							// This message is read from the outer response object, not from
							// res_biz_info.
							Toast.makeText(context, person.getString("message"), Toast.LENGTH_SHORT).show();
						}else if( Const.SERVICE_RESPONSE_SUCCEED.equals(code) ){
							
							JSONObject obj = resBizInforObj.getJSONObject("renewalInfo");
							
							// Only renewalStatus "1" opens the dialog, passing renewalCount and
							// renewalDate. Any other status does nothing.
							if (obj.getString("renewalStatus").equals("1")) {
								RenewalInsuranceBean bean = JSONObject.parseObject(obj.toJSONString(), RenewalInsuranceBean.class);
								Intent intent = new Intent(context,RenewalInsuranceDialogActivity.class);
								intent.putExtra("renewalCount", bean.getRenewalCount());
								intent.putExtra("renewalDate", bean.getRenewalDate());
								context.startActivity(intent);
								
							}
						}
						
					}

				

			}
		});
		
		
		
		context.finish();
		
	}
}

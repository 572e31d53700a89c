/*
 * Serves as a shared fragment host that inflates a common layout on creation and registers the
 * device with a push service once push binding data exists. The registration reads the push user
 * and channel ids from one preferences store and the login id from another. It nests the payload
 * as a JSON string inside a service envelope, encodes it and posts it once without handling the
 * reply. After creation, the back key is mapped onto the fragment back stack.
 */
package com.eldevan.gstc.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.bdpush.BDPushDes;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.AppTools;
import com.eldevan.gstc.util.InfoUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Exposed so subclasses and inner callbacks can use it; it always refers to this activity.
	 */
	public FragmentActivity context=this;
	public FragmentManager thisManager=getSupportFragmentManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_base_activity);
		
		BDPushTask();
	}
	
	private void BDPushTask(){
		String uriAP = Const.BDPush.SERVICE_BD_URL;
		SharedPreferences mSPBDPushInfo =InfoUtils.getSPBDPushInfo(context);
		String userId=mSPBDPushInfo.getString("userId", "");
		String channelId=mSPBDPushInfo.getString("channelId", "");
		String loginId=InfoUtils.getSPUserInfo(context).getString("userId", "");
		
		// Both push ids must already be stored; if either is missing, registration is skipped, and
		// only the next onCreate tries again.
		if(TextUtils.isEmpty(channelId)||TextUtils.isEmpty(userId)){return;}
		 JSONObject jsonObject = new JSONObject();
		 jsonObject.put("appId", "SFA2");
		 jsonObject.put("appVersion", AppTools.getVersion(context));
		 jsonObject.put("channelId", channelId);
		 jsonObject.put("userId", userId);
		 jsonObject.put("loginId", loginId);
		 jsonObject.put("deviceId", AppTools.getDeviceId(context));
		 jsonObject.put("deviceType","1");
		 
		 JSONObject jsonObject2 = new JSONObject();
		 // The inner object is stored as a string, so servicePara reaches the server as text
		 // rather than as a nested object.
		 jsonObject2.put("servicePara", jsonObject.toString());
		 jsonObject2.put("serviceName", "userRegister");
		 
		 String strEncrypt = "";
			try {
				// If encoding throws, the request is still posted, carrying the empty string.
				strEncrypt = BDPushDes.encode(jsonObject2.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		AjaxParams params = new AjaxParams("para", strEncrypt);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configCharset("UTF_8");
		finalHttp.post(uriAP, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// With one or no entries left, popping would empty the host, so the activity finishes
			// instead. Repeated events from a held key fall through to the default handling.
			if (thisManager.getBackStackEntryCount() <= 1) {
				 context.finish();
			} else {
		    	thisManager.popBackStackImmediate();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Handles callbacks from the Baidu push SDK through its PushMessageReceiver base class; only
 * binding, notification arrival and notification click do any work, and the other callbacks are
 * empty. On bind it records a "bdpush" flag through DBUtils, and when both channel and user ids
 * are present it broadcasts a success intent and stores the binding values in the push
 * SharedPreferences from InfoUtils. On arrival it stores the current time. On click it reads the
 * custom JSON and then starts an activity by action name.
 */
package com.eldevan.gstc.bdpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BDPushReceiver extends PushMessageReceiver {

	private SharedPreferences mSPUserInfo;

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		mSPUserInfo = InfoUtils.getSPUserInfo(context);
		Log.e("百度推送平台账户绑定", "onBind " + "errorCode=" + errorCode
				+  " appid=" + appid + " userId=" + userId
				+ " channelId=" + channelId + " requestId=" + requestId);
		
		// This runs before the id check, so the flag is written on every bind callback, whatever
		// errorCode or ids come back.
		DBUtils.functionIdentificationInsertOrUpdate(context,"bdpush","1");
		
		// The broadcast and the saved values depend only on both ids being non-null; errorCode is
		// not checked here.
		if(channelId != null &&userId !=null){
			Intent intent = new Intent("com.baidu.pushdemo.action.BDPUSH_SUCCEED");
			context.sendBroadcast(intent);
			SharedPreferences mSPBDPushInfo = InfoUtils.getSPBDPushInfo(context);
			// Each key gets its own editor and a synchronous commit, so the four values are stored
			// one after another rather than in a single write.
			mSPBDPushInfo.edit().putString(
					"appid", appid).commit();
			mSPBDPushInfo.edit().putString(
					"channelId", channelId).commit();
			mSPBDPushInfo.edit().putString(
					"userId", userId).commit();
			mSPBDPushInfo.edit().putString(
					"requestId", requestId).commit();
		}

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		Log.e("百度推送", "onNotificationArrived:arg2=" + description + ",arg3=" + customContentString);
		
		// "HH:mm" keeps only hour and minute. A notification at 14:05:59 stores "14:05" under
		// "baidutime", replacing the previous arrival time.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		SharedPreferences mSPBDPushInfo = InfoUtils
				.getSPBDPushInfo(context);
		mSPBDPushInfo.edit().putString("baidutime",
				df.format(new Date())).commit();
		// Null or empty custom content skips parsing. Malformed JSON is caught and only printed,
		// so this callback does not throw on it.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				// isNull is true both for a missing "mykey" and for an explicit JSON null, so
				// getString is reached only when a real value is present.
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Log.d("TAG","受到消息了");
		// 读取通知自定义内容中的 mykey
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent intent=new Intent();
		intent.setAction("com.eldevan.gstc.action.BDPush");
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity context
		// such as the application context used here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
}

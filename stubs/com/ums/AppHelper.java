/*
 * Stand-in for the UMS POS payment bridge (device not here): hands the transaction to the
 * payment screen for result 1000, which answers "no terminal"; filterTransResult reads that answer.
 */
package com.ums;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppHelper {

	public static final int TRANS_REQUEST_CODE = 1000;

	/**
	 * Opens the local TransActivity, not a POS payment app, so the answer is always no terminal.
	 */
	public static void callTrans(Activity activity, String appName, String transId, JSONObject transData) {
		Intent intent = new Intent(activity, TransActivity.class);
		intent.putExtra("appName", appName);
		intent.putExtra("transId", transId);
		intent.putExtra("transData", transData.toString());
		activity.startActivityForResult(intent, TRANS_REQUEST_CODE);
	}

	public static Map<String, String> filterTransResult(Intent data) {
		Map<String, String> result = new HashMap<String, String>();
		for (String key : new String[] {"appName", "transId", "resultCode", "resultMsg", "transData"}) {
			result.put(key, data.getStringExtra(key));
		}
		return result;
	}
}

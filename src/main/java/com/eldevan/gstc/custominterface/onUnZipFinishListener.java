/*
 * Callback for a finished unzip, passing the fastjson response, interface name, error message, zip
 * path and name.
 */
package com.eldevan.gstc.custominterface;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 解压操作完成后触发接口
 */
public interface onUnZipFinishListener {

	public void onUnZipFinish(Context context, JSONObject responseJson, String interfaceName, String errorMsg, String zipPath, String zipName);
	
}

/*
 * Builds one JSON record of a user's click on a module. It merges the caller's classification and
 * log fields with user details from stored preferences, device details from Build and the app
 * version string resource. The record is only returned; sending or storing it is left to the
 * caller.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BehaviorInsertUtil {
	/**
	 * Reassigned on every call, so it always holds the preferences for the context of the most
	 * recent call.
	 */
	private static SharedPreferences sp;

	/**
	 * 统一模块ID点击记录
	 * 
	 * @param context
	 * @param sysSource
	 *            发送源
	 * @param parentType
	 *            一级分类
	 * @param childType
	 *            二级分类
	 * @param moduleCode
	 *            模块CODE
	 * @param moduleName
	 *            模块名称
	 * @param clickUrl
	 *            点击地址
	 * @param logType
	 *            日志类型
	 * @param logInfo
	 *            日志信息
	 * @return
	 */
	public static JSONObject insertBehavior(final Context context, final String sysSource,
			final String parentType, final String childType, final String moduleCode,
			final String moduleName, final String clickUrl, final String logType, final String logInfo) {

		sp = InfoUtils.getSPUserInfo(context);
		JSONObject modelObj = new JSONObject();
		// Missing user entries become empty strings rather than absent keys, so all four user
		// fields are always present.
		modelObj.put("USER_CODE",sp.getString("userId", ""));
		modelObj.put("ROLE_TYPE", sp.getString("userType", ""));
		modelObj.put("ORG_CODE", sp.getString("userOrgCode", ""));
		modelObj.put("CHANNEL_CODE",sp.getString("userChannelCode", ""));
		// Uses the device's default time zone, a 24-hour clock and second precision. A new
		// formatter is built per call, so calls share no formatter state.
		modelObj.put("CLICK_TIME", 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		modelObj.put("SYS_SOURCE", sysSource);
		modelObj.put("PARENT_TYPE", parentType);
		modelObj.put("CHILD_TYPE", childType);
		modelObj.put("CLICK_OBJECT_ID", moduleCode);
		modelObj.put("CLICK_OBJECT_NAME", moduleName);
		modelObj.put("CLICK_OBJECT_URL", clickUrl);
		modelObj.put("PHONE_TYPE", "1");
		// Brand and model are joined with a plus sign into one field.
		modelObj.put("PHONE_INFO", Build.BRAND + "+" + Build.MODEL);
		modelObj.put("PHONE_SYS_VER", Build.VERSION.RELEASE);
		modelObj.put("APP_VER", context.getResources().getString(R.string.app_versionName));
		modelObj.put("LOG_TYPE", logType);
		modelObj.put("LOG_INFO", logInfo);

		return modelObj;
	}

}

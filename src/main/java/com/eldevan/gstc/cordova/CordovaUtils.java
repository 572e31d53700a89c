/*
 * Builds the request JSON that the insurance cloud platform interfaces expect. It draws on values
 * stored in the user-info SharedPreferences, the org agent list from the local database, the app
 * version string resource, service constants and the device id. The body and the header are filled
 * as separate objects. They are then nested under "bodyReqVo" and "requestHeadDto" in one outer
 * object.
 */
package com.eldevan.gstc.cordova;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.AppTools;
import com.eldevan.gstc.util.InfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova工具类
 */
public class CordovaUtils {
	/**
	 * Reassigned from the passed context on every GetInsureInfo call, so it holds whichever
	 * context's preferences were loaded last.
	 */
	private static SharedPreferences mSPUserInfo;// SharedPreferences对象

	/**
	 * 获取保险类接口所需请求参数
	 * 
	 * @return JSONObject对象，出错时为null
	 */
	public static JSONObject GetInsureInfo(Context context) {
		// Loaded before any field is read, so each value reflects what is stored now; a missing
		// key becomes "" through the getString default.
		mSPUserInfo = InfoUtils.getSPUserInfo(context);
		JSONObject insureObj = null; // 用于保存保障云平台请求信息对象
		try {
			insureObj = new JSONObject();
			// 保障云平台请求体对象
			JSONObject bodyReqVo = new JSONObject();
			bodyReqVo.put("userType",
					mSPUserInfo.getString("userType", "")); // 用户类型
			bodyReqVo.put("boundCode",
					mSPUserInfo.getString("userBoundCode", "")); // 绑定码
			bodyReqVo.put("userId", mSPUserInfo.getString("userId", ""));// 用户ID
			bodyReqVo.put("userName", mSPUserInfo.getString("userName", "")); // 用户名称
			bodyReqVo.put("agentType",
					mSPUserInfo.getString("userAgentType", "")); // 代理人类型
			bodyReqVo.put("orgCode", mSPUserInfo.getString("userOrgCode", "")); // 机构代码
			bodyReqVo.put("orgName", mSPUserInfo.getString("userOrgName", "")); // 机构名称
			bodyReqVo.put("userChannelCode",
					mSPUserInfo.getString("userChannelCode", "")); // 用户渠道代码
			bodyReqVo.put("branchLevel",
					mSPUserInfo.getString("userBranchLevel", "")); // 机构级别
			// Preference keys are read exactly as spelled here, and they differ from the JSON
			// field names they fill.
			bodyReqVo.put("orgIdL2", mSPUserInfo.getString("orgldL2", "")); // 用户二级机构号
			bodyReqVo.put("orgIdL2Name",
					mSPUserInfo.getString("orgldLName2", "")); // 用户二级机构名
			bodyReqVo.put("isSeat", mSPUserInfo.getString("isSeat", "")); // 是否是坐席
			Log.e("!!!!", mSPUserInfo.getString("isSeat", ""));
			// The database result is stored unchanged under this key.
			bodyReqVo.put("orgAgentList", DBUtils.selectOrgAgentList(context)); // 代理人信息列表
			bodyReqVo.put("appVersion", context.getString(R.string.app_versionName)); // App版本号

			// 保障云平台请求头对象
			JSONObject requestHeadDto = new JSONObject();
			requestHeadDto.put("requestType",
					mSPUserInfo.getString("insureRequestType", ""));// 请求类型
			requestHeadDto
					.put("serialNumber",
							mSPUserInfo.getString(
									"insureRequestSerialNumber", "")); // 接口流水号
			requestHeadDto.put("systemSource", Const.SERVICE_SENDER); // 系统源
			// The IP address is always sent as an empty string.
			requestHeadDto.put("ipAddress", ""); // IP地址
			requestHeadDto.put("edition", Const.SERVICE_EDITION);// 服务版本
			requestHeadDto.put("deviceNo", AppTools.getDeviceId(context)); // 设备号
			insureObj.put("bodyReqVo", bodyReqVo); // 请求体与请求头放入主JSONObject对象中
			insureObj.put("requestHeadDto", requestHeadDto);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the partly built object is dropped and the caller gets null;
			// other exceptions are not caught here.
			insureObj = null;
		}
		return insureObj;
	}
}

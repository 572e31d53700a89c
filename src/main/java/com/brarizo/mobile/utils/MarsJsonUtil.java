/*
 * Builds JSON request strings with root keys method, timestamp and a data object: a screen report,
 * an element message and a heartbeat. The screen report adds device details only when isInstallApp
 * is set, plus the screenshot string, screen resolution, the activity's simple class name and one
 * element_list entry per ClickViewType. Each builder serializes through
 * NBSJSONObjectInstrumentation.toString and returns null if any step throws. getMarsParams returns
 * the element's name and id as a plain map instead of JSON.
 */
package com.brarizo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.datatype.ClickViewType;
import com.brarizo.mobile.datatype.ConfigView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 获取json字符串
* */
@NBSInstrumented
public class MarsJsonUtil {
	public static String getJsonStrig(Activity activity,
			List<ClickViewType> dataList, String method, String bitmapString,
			boolean isInstallApp) {
		try {
			JSONObject jsonRoot = new JSONObject();// 创建对象
			jsonRoot.put("method", method);
			// timestamp here and ctime below each read the clock separately, so they can differ by
			// a few milliseconds.
			jsonRoot.put("timestamp", System.currentTimeMillis());
			JSONObject jsonParameters = new JSONObject();
			// When isInstallApp is false, appkey and the device fields are left out of data
			// entirely.
			if (isInstallApp) {// 如果app安装，做如下操作
				jsonParameters.put("appkey", Configuration.getInstance()
						.getAppkey());
				jsonParameters.put("os", "android");
				jsonParameters.put("os_version", DeviceUtils.osversion);
				jsonParameters.put("dev", DeviceUtils.model);
				// The platform may report the SSID wrapped in double quotes; it is passed on
				// unchanged.
				jsonParameters.put("wifi_ssid", getWiFiName(activity));
				jsonParameters.put("app_version", DeviceUtils.appVersion);
			}
			
			jsonParameters.put("ctime", System.currentTimeMillis());
			jsonParameters.put("screenshot", bitmapString);
			DisplayMetrics dm = new DisplayMetrics();
			// 取得窗口属性
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 窗口的宽度
			int screenWidth = dm.widthPixels;
			// 窗口高度
			int screenHeight = dm.heightPixels;
			// Width and height come from the default display metrics, e.g. 1080 and 1920 give
			// "1080*1920".
			jsonParameters.put("resolution", screenWidth+"*"+screenHeight);
			jsonParameters.put("cur_class_name",activity.getClass().getSimpleName());// 当前界面名称
			JSONArray jsonArray = new JSONArray();
			// dataList must be non-null, and entries keep their list order in element_list.
			for (int i = 0; i < dataList.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				ClickViewType clickViewType = dataList.get(i);
				jsonObject.put("element_id", clickViewType.element_id);
				jsonObject.put("element_x", clickViewType.element_x);
				jsonObject.put("element_y", clickViewType.element_y);
				jsonObject.put("element_width", clickViewType.element_width);
				jsonObject.put("element_height", clickViewType.element_height);
				jsonObject.put("element_alpha", clickViewType.element_alpha);
				jsonObject.put("element_visible", clickViewType.element_visible);
				List<String> elementList = clickViewType.element_path;
				StringBuffer elementPath = new StringBuffer();
				// Joins path segments with "/" and no trailing separator: ["a","b","c"] gives
				// "a/b/c", and an empty list gives "".
				for (int j = 0; j < elementList.size(); j++) {
					if (j != elementList.size() - 1) {
						elementPath.append(elementList.get(j) + "/");
					} else {
						elementPath.append(elementList.get(j));
					}
				}
				jsonObject.put("element_path", elementPath.toString());
				jsonArray.put(jsonObject);
			}
			jsonParameters.put("element_list", jsonArray);
			jsonRoot.put("data", jsonParameters);
			String s;
			// jsonRoot is always a JSONObject here, so the instrumentation toString branch is the
			// one taken.
			if (jsonRoot instanceof JSONObject) {
				s = NBSJSONObjectInstrumentation.toString(jsonRoot);
			} else {
				s = jsonRoot.toString();
			}
			return s;
		} catch (Exception e) {
			// A null activity, null list or JSON error all end here and the caller receives null.
			e.printStackTrace();
		}
		return null;
	}

	public static String getSimulateStrig(Activity activity,
			ConfigView configView, String method, ClickViewType clickViewType) {
		try {
			// Only configView is read; data carries appkey, element_id and name.
			JSONObject jsonRoot = new JSONObject();// 创建对象
			jsonRoot.put("method", method);
			jsonRoot.put("timestamp", System.currentTimeMillis());
			JSONObject jsonData = new JSONObject();
			jsonData.put("appkey", Configuration.getInstance()
					.getAppkey());
			jsonData.put("element_id", configView.getId());
			jsonData.put("name", configView.getName());
			jsonRoot.put("data", jsonData);
			String s;
			if (jsonRoot instanceof JSONObject) {
				s = NBSJSONObjectInstrumentation.toString(jsonRoot);
			} else {
				s = jsonRoot.toString();
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 获取wifi的ssid
	 * 
	 * @param activity
	 * @return
	 */
	public static String getWiFiName(Activity activity) {
		WifiManager wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		// Reads the current connection info from the activity's WifiManager on each call.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		return ssid;
	}

	/*
	 * 获取mars的系统参数
	 * */
	public static HashMap<String, Object> getMarsParams(Activity activity,
			ConfigView configView, ClickViewType clickViewType) {
		// Same name and element_id as getSimulateStrig, but without appkey, method or timestamp.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("name", configView.getName());
		maps.put("element_id", configView.getId());
		return maps;

	}
	
	/*
	 * 获取心跳字符串
	 * */
	public static String getHeartStrig(String method){
		try {
			JSONObject jsonRoot = new JSONObject();// 创建对象
			// The heartbeat's data object holds only appkey.
			jsonRoot.put("method", method);
			jsonRoot.put("timestamp", System.currentTimeMillis());
			JSONObject jsonData = new JSONObject();
			jsonData.put("appkey", Configuration.getInstance().getAppkey());
			jsonRoot.put("data", jsonData);
			String s;
			if (jsonRoot instanceof JSONObject) {
				s = NBSJSONObjectInstrumentation.toString(jsonRoot);
			} else {
				s = jsonRoot.toString();
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

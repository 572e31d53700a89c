/*
 * Caches four app-private SharedPreferences files in static fields, opened lazily on first
 * request. The first Context passed in is the one used to open each file, and later calls return
 * the cached instance no matter which Context they pass. All user, push, app-initialisation and
 * HTML settings across the app go through these getters.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *各种信息
 *
 */
public class InfoUtils {

	/**
	 * SP
	 */
	private static SharedPreferences userSharedPreferences = null;
	private static SharedPreferences appSharedPreferences = null;
	private static SharedPreferences htmlSharedPreferences = null;
	private static SharedPreferences bdpushSharePreferences = null;

	/**
	 * sp_用户信息
	 * @param context
	 * @return
     */
	public static SharedPreferences getSPUserInfo(Context context){
		// Not synchronised, so two threads calling first at the same time may each open the file.
		// Both receive the same preferences file by name.
		if(userSharedPreferences == null) {
			userSharedPreferences = context.getSharedPreferences("SP_USERINFO", Context.MODE_PRIVATE);
		}
		return userSharedPreferences;
	}

	/**
	 * SP_推送信息
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSPBDPushInfo(Context context){
		if(bdpushSharePreferences == null) {
			bdpushSharePreferences = context.getSharedPreferences("SP_BDPUSH", Context.MODE_PRIVATE);
		}
		return bdpushSharePreferences;
	}

	/**
	 * SP_应用初始化信息
	 * @param context
	 * @return
     */
	public static SharedPreferences getSPAPPInfo(Context context){
		if(appSharedPreferences == null) {
			appSharedPreferences = context.getSharedPreferences("SP_APPINFO", Context.MODE_PRIVATE);
		}
		return appSharedPreferences;
	}

	/**
	 * SP_html信息
	 * @param context
	 * @return
     */
	public static SharedPreferences getSPHTMLInfo(Context context){
		if(htmlSharedPreferences == null) {
			htmlSharedPreferences = context.getSharedPreferences("SP_HTMLINFO", Context.MODE_PRIVATE);
		}
		return htmlSharedPreferences;
	}
}

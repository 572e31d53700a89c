/*
 * Keeps values in the time_config SharedPreferences file, opened multi-process, separate from the
 * new_config file used by SharedPreferencesUtil. A single Editor made in the constructor serves
 * every put, and each put is committed at once. Getters return an empty string, the caller's
 * default or false when nothing is stored or reading fails.
 */
package com.teldeto.train.comm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeSharedPreferencesUtil {
	public String PREFS_NAME = "timeParam";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public TimeSharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("time_config", Context.MODE_MULTI_PROCESS);
		editor = sp.edit();
	}

	public void addAttribute(String attributeName, String attributeValue) {

		try {
			editor.putString(attributeName, attributeValue);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Stores under the constant key isImageRun in time_config; errors are dropped silently.
	 */
	public void addImageRun(String attributeValue) {
		try {
			editor.putString("isImageRun", attributeValue);
			editor.commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * Any put or commit failure surfaces as a fresh Exception with no message or cause.
	 */
	public void addAttribute(String attributeName, boolean attributeValue)
			throws Exception {
		try {
			editor.putBoolean(attributeName, attributeValue);
			editor.commit();
		} catch (Exception ex) {
			throw new Exception();
		}

	}

	public String getAttribute(String attributeName) {
		String str = "";
		try {
			str = sp.getString(attributeName, "");
		} catch (Exception e) {
			return str;
		}
		return str;
	}
	/**
	 * The default passed in is returned unchanged when the key is missing or getString throws.
	 */
	public String getAttribute(String attributeName,String defaultattributeValue) {
		try {
			defaultattributeValue = sp.getString(attributeName, defaultattributeValue);
		} catch (Exception e) {
			return defaultattributeValue;
		}
		return defaultattributeValue;
	}

	/**
	 * Absent key and read failure both give false.
	 */
	public boolean getAttributeBoolean(String attributeName) {
		boolean flag = false;
		try {
			flag = sp.getBoolean(attributeName, false);
		} catch (Exception e) {
			return flag;
		}
		return flag;
	}
}

/*
 * Small static helpers for null/empty checks and substring extraction.
 */
package com.eldevan.gstc.util;

/**
 * 字符串工具类，对字符串进行操作的工具方法的集合
 */
public class StringUtil {
	
	public static boolean isNullOrEmpty(String str) {
		// Only null and "" count as empty; whitespace-only strings do not.
		if (str == null || str == "" || "".equals(str)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 输入开始位置，结束位置，及源字符串，返回截取后的字符串
	 */
	public static String cutString(int beginIndex, int length, String str) {
		String result = "";
		if(isNullOrEmpty(str)) {
			return result;
		}
		// The second argument is the exclusive end index, e.g. cutString(1, 3, "abcde") gives
		// "bc".
		result = str.substring(beginIndex, length);
		return result;
	}

}

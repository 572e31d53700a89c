/*
 * Formats a millisecond time as a date string in the device's default time zone.
 */
package com.eldevan.gstc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 毫秒数转日期字符串（yyyy-MM-dd），与保单止期的格式一致，可直接按字符串比较
	 */
	public static String getDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}

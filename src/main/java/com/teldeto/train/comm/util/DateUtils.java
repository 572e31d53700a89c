/*
 * Formats the current time in two patterns and measures the minutes between two timestamps. Every
 * call builds its own SimpleDateFormat, so no formatter instance is shared between calls or
 * threads.
 */
package com.teldeto.train.comm.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 系统当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getSysDate() {
		return new SimpleDateFormat(DATE_TIME).format(new Date());
	}

	/**
	 * 两个时间(yyyy-MM-dd HH:mm:ss)相差的分钟数，时间格式不对时返回0
	 */
	public static double timeReduce(String startTime, String endTime) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME);
			long diff = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
			// Milliseconds divided by 60000, so times 90000 ms apart give 1.5, and an end before
			// the start gives a negative value.
			return diff / (1000.0 * 60);
		} catch (Exception e) {
			// A null or unparsable input gives 0, the same result as two equal times.
			return 0;
		}
	}

	/**
	 * 当天日期 yyyyMMdd，用于日志文件名
	 */
	public static String formatDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss.SSS，用于日志内容
	 */
	public static String getDateShortSerial2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
}

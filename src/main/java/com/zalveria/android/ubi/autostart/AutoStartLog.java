/*
 * Numbers each auto-start log line with a process-wide counter and writes it as a verbose entry
 * through ExternalLogger.
 */
package com.zalveria.android.ubi.autostart;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

/**
 * Keeps a counter of AutoStart log messages. Static class.
 */
class AutoStartLog {
	private static final String TAG = AutoStartLog.class.getName();
	/**
	 * Starts at -1 because logFrom increments before formatting, so the first line is numbered
	 * 0000.
	 */
	private static int logCount = -1;
	
	private AutoStartLog() {}
	
	static void logFrom(Context ctx, Class<?> klass, String msg) {
		logCount++;
		// For example, message 4 from ASService with text onCreate is written as "0004  ASService:
		// onCreate"; past 9999 the number just widens.
		String lf = String.format("%04d  %s: %s", logCount, klass.getSimpleName(), msg);
		ExternalLogger.v(ctx, TAG, lf);
	}
	
	static void log(Context ctx, Object src, String msg) {
		logFrom(ctx, src.getClass(), msg);
	}
}

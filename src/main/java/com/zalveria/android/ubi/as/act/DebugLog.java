/*
 * Static logging helper that numbers messages with a shared counter starting at -1, so the first
 * line reads "0000". Each message is prefixed with the caller's simple class name.
 */
package com.zalveria.android.ubi.as.act;

import android.content.Context;

import com.zalveria.telematics.utilities.ExternalLogger;

public class DebugLog {
	private static final String TAG = DebugLog.class.getName();
	private static int callCount = -1;

	private DebugLog() {
	}

	static void log(Context context, Class clazz, String message) {
		callCount++;
		ExternalLogger.v(context, TAG, String.format("%04d  %s: %s", callCount, clazz.getSimpleName(), message));
	}

	static void log(Context context, Object obj, String message) {
		log(context, obj.getClass(), message);
	}
}

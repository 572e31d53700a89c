/*
 * Writes error-level logs under one fixed tag; the varargs form uses String.format, so a format
 * that does not match its arguments throws.
 */
package com.brarizo.mobile.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class BFDLog {
    private static final String TAG = "BFDLog";

    public static void e(String msg) {
        // String.valueOf logs a null msg as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}

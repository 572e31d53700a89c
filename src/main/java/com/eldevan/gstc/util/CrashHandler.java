/*
 * Process-wide handler for uncaught exceptions: it logs the stack trace, stores it in the log
 * table, then passes the exception to the handler installed before it. init must run before it
 * takes effect.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.util.Log;

import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;

/**
 * 全局异常捕获：把未捕获的异常记到logrecord表，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		// Skips registering itself a second time, which would make the saved handler point back to
		// this one and loop forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String info = Log.getStackTraceString(ex);
		Log.e(Const.TAG_CRASH, info);
		// A failing insert must not stop the crash from reaching the previous handler.
		try {
			DBUtils.logrecordInsert(mContext, Const.TAG_CRASH, Const.SERVICE_SENDER, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

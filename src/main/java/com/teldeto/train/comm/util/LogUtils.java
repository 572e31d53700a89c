/*
 * Static logging helpers. The e, i and w methods pass messages to Android logcat only when the
 * compile-time DEBUG flag is set; it is false, so as written they do nothing, and d and v have
 * empty bodies. saveLogToSD does not depend on that flag. It builds a text entry headed by a stack
 * frame's class, method and line plus a timestamp, and appends it to a per-day file on external
 * storage when that storage is mounted.
 */
package com.teldeto.train.comm.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

	private static final long max = 2048;
	/*************************android logcat 日志输出控制开关**********************************************************/
	private static final boolean DEBUG = false;
	/**
	 * 是否输出日志到文件
	 * 
	 * */
	private static final boolean LOGFILE = true;
	/**
	 * Tag used by the one-argument overloads and by the shallow-stack message in saveLogToSD.
	 */
	private static final String TAG = "LogUtils.java";
	public static final String IMGERROR = "1000";
	/*
	 * 日志输出路径目录
	 * */
	private static final String path = "/logs/infolog/";

	/*************************** 日志输出控制 ********************************************************/
	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}
	
	/*************************** 日志输出控制 ********************************************************/
	public static void e(String MyTAG,String msg) {
		if (DEBUG) {
			// Matching is by substring, so a message mentioning NewHttpManager already returns at
			// the HttpManager check, and one mentioning InputStreamReader is caught by either of
			// the two InputStream checks.
			if (msg.contains("HttpManager")) {
				return;
			}
			if (msg.contains("NewHttpManager")) {
				return;
			}
			if (msg.contains("ImageLoader")) {
				return;
			}
			if (msg.contains("InputStreamReader")) {
				return;
			}
			if (msg.contains("InputStream")) {
				return;
			}
			if (msg.contains("ResultController")) {
				return;
			}
			Log.e(MyTAG, msg);
		}
	}

	/**
	 * The d and v overloads have empty bodies, so calls to them never reach logcat, whatever DEBUG
	 * is.
	 */
	public static void d(String msg) {
	}
	public static void d(String MyTAG,String msg) {
	}

	public static void i(String msg) {
		 if (DEBUG) {
		 Log.i(TAG, msg);
		 }
	}
	public static void i(String MyTAG,String msg) {
	 if (DEBUG) {
	 Log.i(MyTAG, msg);
	 }
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}
	public static void w(String MyTAG,String msg) {
		if (DEBUG) {
			Log.w(MyTAG, msg);
		}
	}

	public static void v(String msg) {
	}
	public static void v(String MyTAG,String msg) {
	}

	/*************************** 输出日志到SD卡 ********************************************************/
	public static void saveLogToSD(String FileName, String FileContent) {
		// Frame index 3 of the current thread's trace is the one whose class, method and line go
		// into the entry header.
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		if (stacks.length < 3) {
			Log.e(TAG, "Stack to shallow");
		} else {
			String ClassName = stacks[3].getClassName();
			ClassName.substring(ClassName.lastIndexOf(".") + 1);
			String MethodName = stacks[3].getMethodName();
			int LineNumber = stacks[3].getLineNumber();

			// Both formats read one Date. The long labelled stamp goes into the entry text, and
			// the yyyy_MM_dd stamp names the directory, so all entries from one calendar day share
			// a folder.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日 HH时mm分ss秒");
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy_MM_dd");
			Date curDate = new Date();
			String str = formatter.format(curDate);
			String str2 = formatter2.format(curDate);

			// Entry layout: an asterisk banner with Class.method(line), then the timestamp line,
			// then the caller's content, each ending in a newline.
			StringBuffer sbuf = new StringBuffer("**************");
			sbuf.append(ClassName).append(".").append(MethodName);
			sbuf.append("(第").append(LineNumber).append("行)");
			sbuf.append("****************").append("\n");
			sbuf.append(str).append("日志输出：").append("\n");
			sbuf.append(FileContent).append("\n");

			// 如果sd卡不存在或无法使用，则无法把异常信息写入sd卡
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				File sdDir = null; //SD卡目录

				sdDir = Environment.getExternalStorageDirectory();// 获取根目录
				// The target is the external storage root plus path plus the day stamp; mkdirs
				// creates any missing parent directories.
				File savePath = new File(sdDir + path + File.separator + str2
						+ File.separator);
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				// 文件全称+后缀
				String fileNames = FileName + ".txt";
				File saveFile1 = new File(sdDir + path + File.separator + str2
						+ File.separator, fileNames);
				// A createNewFile failure goes only to w, which is silent while DEBUG is false.
				// The append below still opens the file, and FileOutputStream creates it if it is
				// still absent.
				if (!saveFile1.exists()) {
					try {
						saveFile1.createNewFile();
					} catch (IOException e) {
						LogUtils.w(e.getMessage());
					}
				}
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] content = sbuf.toString().getBytes();

				FileOutputStream outStream = null;
				try {
					// Append mode adds each entry after earlier ones. The finally block closes the
					// stream even when write throws.
					outStream = new FileOutputStream(saveFile1, true);
					outStream.write(content); // 追加文件

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

				}
			}
		}
	}
}

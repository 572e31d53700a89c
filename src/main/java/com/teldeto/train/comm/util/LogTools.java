/*
 * Appends text entries and exception stack traces to a log file on external storage. Each write
 * method builds one entry: a line of asterisks, a timestamp from DateUtils followed by a fixed
 * label, then the content. The entry is appended to <storage>/logs/log<formatDate()>.txt, so all
 * entries that share the same formatDate value land in one file. Writing happens only when
 * external storage reports MEDIA_MOUNTED, and every exception is swallowed, so logging never
 * throws to the caller but can silently drop entries.
 */
package com.teldeto.train.comm.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class LogTools {
    public static void d(String title, String info) {
    }
    
    /**
     * Same entry format as writeText, except that the timestamp comes from
     * DateUtils.getDateShortSerial2 instead of getSysDate and the entry is built in a
     * StringBuffer.
     */
    public static void writeTextDetail(String content) {
    	try {
    		// 按 1000 字符分段计算区间，结果未使用
    		if (content != null && content.length() > 1000) {
    			for (int i = 0; i < content.length() / 1000 + 1; i++) {
    				int start = i * 1000;
    				int end = (i + 1) * 1000;
    				if ((i + 1) * 1000 > content.length()) {
    					end = content.length();
    				} else {
    					end = (i + 1) * 1000;
    				}
    			}
    		}
    		
			String today = DateUtils.formatDate();
			String curTime = DateUtils.getDateShortSerial2();
			StringBuffer sbuf = new StringBuffer("**********************************\n");
			sbuf.append(curTime).append("\ufffd\ufffd\u05be\ufffd\ufffd\ufffd\ufffd\ufffd\n");
			sbuf.append(content).append("\n");
			// A new log file starts whenever DateUtils.formatDate returns a new value.
			String logName = "log" + today + ".txt";
			if (Environment.getExternalStorageState().equals(
					    Environment.MEDIA_MOUNTED)) {
			     File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
                 // mkdirs creates every missing level at once, unlike the single-level mkdir calls
                 // in FileUtils.
                 File savePath = new File(sdCardDir + "/logs/");
                 if (!savePath.exists())
                 {
                 	savePath.mkdirs();
                 }
			     File saveFile = new File(sdCardDir + "/logs/", logName);
			     // The true argument opens the file in append mode, so earlier entries in the same
			     // file are kept.
			     FileOutputStream outStream = new FileOutputStream(saveFile, true);
			     // getBytes encodes with the platform default charset.
			     outStream.write(sbuf.toString().getBytes());
			     outStream.close();
			}
		} catch (Exception ex) {
		}
    }
    
    /**
     * content is concatenated as it is, so a null content is written as the text null.
     */
    public static void writeText(String content) {
    	try {
			String today = DateUtils.formatDate();
			String curTime = DateUtils.getSysDate();
			String info = "**********************************\n";
			info += curTime + "\ufffd\ufffd\u05be\ufffd\ufffd\ufffd\ufffd\ufffd\n";
			info += content + "\n";
			String logName = "log" + today + ".txt";
			if (Environment.getExternalStorageState().equals(
					    Environment.MEDIA_MOUNTED)) {
			     File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
                 File savePath = new File(sdCardDir + "/logs/");
                 if (!savePath.exists())
                 {
                 	savePath.mkdirs();
                 }
			     File saveFile = new File(sdCardDir + "/logs/", logName);
			     FileOutputStream outStream = new FileOutputStream(saveFile, true);
			     outStream.write(info.getBytes());
			     outStream.close();
			}
		} catch (Exception ex) {
		}
    }
    
    /**
     * Writes the exception's localized message, then one line per stack frame, starting from the
     * frame where it was thrown; causes are not included. An argument of type Exception selects
     * this overload because it is more specific than the Throwable one.
     */
    public static void writeException(Exception ex) {
    	try {
			String today = DateUtils.formatDate();
			String curTime = DateUtils.getSysDate();
			String exInfo = "**********************************\n";
			exInfo += curTime + "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\n";
			// A null message is written as the text null.
			exInfo += ex.getLocalizedMessage() + "\n";
			StackTraceElement[] exs = ex.getStackTrace();
			for (int i = 0; i < exs.length; i++) {
				exInfo += exs[i].toString() + "\n";
			}
			String logName = "log" + today + ".txt";
			if (Environment.getExternalStorageState().equals(
					    Environment.MEDIA_MOUNTED)) {
			     File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
                 File savePath = new File(sdCardDir + "/logs/");
                 if (!savePath.exists())
                 {
                 	savePath.mkdirs();
                 }
			     File saveFile = new File(sdCardDir + "/logs/", logName);
			     FileOutputStream outStream = new FileOutputStream(saveFile, true);
			     outStream.write(exInfo.getBytes());
			     outStream.close();
			}
		} catch (Exception ex2) {
		}
    }
    
    /**
     * Produces the same entry as the Exception overload and is chosen when the argument's static
     * type is Throwable or Error.
     */
    public static void writeException(Throwable ex) {
    	try {
			String today = DateUtils.formatDate();
			String curTime = DateUtils.getSysDate();
			String exInfo = "**********************************\n";
			exInfo += curTime + "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\n";
			exInfo += ex.getLocalizedMessage() + "\n";
			StackTraceElement[] exs = ex.getStackTrace();
			for (int i = 0; i < exs.length; i++) {
				exInfo += exs[i].toString() + "\n";
			}
			String logName = "log" + today + ".txt";
			if (Environment.getExternalStorageState().equals(
					    Environment.MEDIA_MOUNTED)) {
			     File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
                 File savePath = new File(sdCardDir + "/logs/");
                 if (!savePath.exists())
                 {
                 	savePath.mkdirs();
                 }
			     File saveFile = new File(sdCardDir + "/logs/", logName);
			     FileOutputStream outStream = new FileOutputStream(saveFile, true);
			     outStream.write(exInfo.getBytes());
			     outStream.close();
			}
		} catch (Exception ex2) {
		}
    }
    
    public static void outException(String title, Exception ex) {
    	try {
			String exInfo = "**********************************\n";
			exInfo += ex.getLocalizedMessage() + "\n";
			StackTraceElement[] exs = ex.getStackTrace();
			for (int i = 0; i < exs.length; i++) {
				exInfo += exs[i].toString() + "\n";
			}
		} catch (Exception ex2) {
		}
    }
    
    public static void outException(String title, Throwable ex) {
    	try {
			String exInfo = "**********************************\n";
			exInfo += ex.getLocalizedMessage() + "\n";
			StackTraceElement[] exs = ex.getStackTrace();
			for (int i = 0; i < exs.length; i++) {
				exInfo += exs[i].toString() + "\n";
			}
		} catch (Exception ex2) {
		}
    }
}

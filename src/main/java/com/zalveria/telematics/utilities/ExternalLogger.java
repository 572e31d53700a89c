/*
 * Routes tagged log messages to Logcat, to an append-only text file in the app's external cache
 * directory, or to both, filtered by a process-wide level and two target flags held in static
 * fields. Each level method (v, d, i, w, e) checks logLevel, uses the context's simple class name
 * when no tag is given, writes to Logcat when enabled, then hands the line to writeLogLine when
 * file logging is on. The ex methods skip the level and Logcat checks and also append the
 * throwable's stack trace. Callers configure behaviour with setLogLevel and setLogTargets, and can
 * later check, delete or email the file. A nested handler logs uncaught exceptions through ex.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ExternalLogger
{
	//Log priority levels
	private static final int VERBOSE = 5;
	/**
	 * Higher values mean more detail: a method at level L writes only when logLevel >= L, so with
	 * logLevel set to INFO (3) the v (5) and d (4) calls return early while i, w and e pass.
	 */
	private static final int DEBUG = 4;
	private static final int INFO = 3;
	private static final int WARN = 2;
	private static final int ERROR = 1;
	private static final int EXCEPTION = 0;
	
	//Log management flags
	//The level and file target checks in the log methods stop a line being written to the log file
	private static int logLevel = VERBOSE;
	/**
	 * Both targets start off, so the level methods produce no output until setLogTargets enables
	 * one; ex still writes to Logcat regardless.
	 */
	private static boolean logToLogcat = false;
	private static boolean logToFile = false;

	/**
	 * Tag for the logger's own messages, such as those from deleteLogIfRequired and emailLog.
	 */
	private static final String className = ExternalLogger.class.getSimpleName();

	//****************************************************************
	// <------------------------------------------------------------>
	//VERBOSE
	// <------------------------------------------------------------>
	//****************************************************************
	public static void v(final Context context, final String tag, final String message)
	{
		if(logLevel < VERBOSE)
		{
			return;
		}

		// A null tag falls back to the simple class name of the context, or to an empty string
		// when the context is also null.
		String tagString = tag;
		if(tag == null)
		{
			tagString = getContextClassName(context);
		}

		if(logToLogcat)
		{
			Log.v(tagString, message);
		}

		// Logcat output does not depend on the file flag, so a message can go to either target,
		// both or neither.
		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, VERBOSE, tagString, message);
	}

	/**
	 * Same as the tagged overload with a null tag: the tag always comes from the context.
	 */
	public static void v(final Context context, final String message)
	{
		if(logLevel < VERBOSE)
		{
			return;
		}

		String tagString = getContextClassName(context);

		if(logToLogcat)
		{
			Log.v(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, VERBOSE, tagString, message);
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//DEBUG
	// <------------------------------------------------------------>
	//****************************************************************
	public static void d(final Context context, final String tag, final String message)
	{
		// Passes only when logLevel is DEBUG or VERBOSE.
		if(logLevel < DEBUG)
		{
			return;
		}

		String tagString = tag;
		if(tag == null)
		{
			tagString = getContextClassName(context);
		}

		if(logToLogcat)
		{
			Log.d(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, DEBUG, tagString, message);
	}

	public static void d(final Context context, final String message)
	{
		if(logLevel < DEBUG)
		{
			return;
		}

		String tagString = getContextClassName(context);

		if(logToLogcat)
		{
			Log.d(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, DEBUG, tagString, message);
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//INFO
	// <------------------------------------------------------------>
	//****************************************************************
	public static void i(final Context context, final String tag, final String message)
	{
		// Passes for logLevel INFO and above.
		if(logLevel < INFO)
		{
			return;
		}

		String tagString = tag;
		if(tag == null)
		{
			tagString = getContextClassName(context);
		}

		if(logToLogcat)
		{
			Log.i(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, INFO, tagString, message);
	}

	public static void i(final Context context, final String message)
	{
		if(logLevel < INFO)
		{
			return;
		}

		String tagString = getContextClassName(context);

		if(logToLogcat)
		{
			Log.i(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, INFO, tagString, message);
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//WARNING
	// <------------------------------------------------------------>
	//****************************************************************
	public static void w(final Context context, final String tag, final String message)
	{
		// Passes for any logLevel from WARN (2) upward.
		if(logLevel < WARN)
		{
			return;
		}

		String tagString = tag;
		if(tag == null)
		{
			tagString = getContextClassName(context);
		}

		if(logToLogcat)
		{
			Log.w(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, WARN, tagString, message);
	}

	public static void w(final Context context, final String message)
	{
		if(logLevel < WARN)
		{
			return;
		}

		String tagString = getContextClassName(context);

		if(logToLogcat)
		{
			Log.w(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, WARN, tagString, message);
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//ERROR
	// <------------------------------------------------------------>
	//****************************************************************
	public static void e(final Context context, final String tag, final String message)
	{
		// Returns early only when logLevel is 0 or below, since ERROR is 1.
		if(logLevel < ERROR)
		{
			return;
		}

		String tagString = tag;
		if(tag == null)
		{
			tagString = getContextClassName(context);
		}

		if(logToLogcat)
		{
			Log.e(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, ERROR, tagString, message);
	}

	public static void e(final Context context, final String message)
	{
		if(logLevel < ERROR)
		{
			return;
		}

		String tagString = getContextClassName(context);

		if(logToLogcat)
		{
			Log.e(tagString, message);
		}

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, ERROR, tagString, message);
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//EXCEPTION
	// <------------------------------------------------------------>
	//****************************************************************
	public static void ex(final Context context, final String tag, final String message, final Throwable ex)
	{
		// Unlike the level methods, ex ignores logLevel and logToLogcat: the message always goes
		// to Logcat through Log.e, and to the file only when logToFile is set.
		String tagString = tag;
		if(tag == null)
		{
			tagString = getContextClassName(context);
		}

		Log.e(tagString, message);
		
		if(!logToFile)
		{
			return;
		}

		// The message is written as an ERROR line, then the stack trace as a separate entry under
		// the fixed tag "Exception" with code ex; the trace text contains line breaks, so that
		// entry spans several lines and only its first carries the code|date|tag prefix.
		writeLogLine(context, ERROR, tagString, message);

		ex.printStackTrace();

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, EXCEPTION, "Exception", Log.getStackTraceString(ex));
	}

	/**
	 * Same as the tagged overload, except the tag always comes from the context and the stack
	 * trace is not printed to standard error.
	 */
	public static void ex(final Context context, final String message, final Throwable ex)
	{
		String tagString = getContextClassName(context);

		Log.e(tagString, message);

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, ERROR, tagString, message);

		if(!logToFile)
		{
			return;
		}

		writeLogLine(context, EXCEPTION, "Exception", Log.getStackTraceString(ex));
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//Log File Management
	// <------------------------------------------------------------>
	//****************************************************************
	public static void setLogLevel(int logLevel)
	{
		// Any int is stored: values above VERBOSE behave like VERBOSE, and values of 0 or less
		// silence v through e while ex keeps logging.
		ExternalLogger.logLevel = logLevel;
	}

	/**
	 * Each log call reads the static flags when it runs, so new targets apply from the next call.
	 */
	public static void setLogTargets(boolean logToLogcat, boolean logToFile)
	{
		ExternalLogger.logToLogcat = logToLogcat;
		ExternalLogger.logToFile = logToFile;
	}

	public static String getLogFileFullPath(Context context)
	{
		// writeLogLine and deleteLogIfRequired check isExternalCacheWritable before calling this,
		// because getExternalCacheDir returns null when shared storage is unavailable.
		return context.getApplicationContext().getExternalCacheDir().getPath() + "/vanguard.txt";
	}

	public static boolean logFileExists(Context context)
	{
		File logFile = new File(getLogFileFullPath(context));

		return logFile.exists();
	}

	public static void deleteLogIfRequired(Context context)
	{
		// A leftover log is removed only when file logging is off; while logToFile is true the
		// file is kept so new lines keep appending to it.
		if(logToFile)
		{
			return;
		}

		try
		{
			if(isExternalCacheWritable(context))
			{
				File logFile = new File(getLogFileFullPath(context));

				if(logFile.exists())
				{
					// logToFile is false at this point, so this i call can reach Logcat but never
					// recreates the file being deleted.
					ExternalLogger.i(context, className, "Deleting Log File...");
					logFile.delete();
				}
			}
		}
		catch(Exception ex)
		{
			ExternalLogger.ex(context, className, "Unable to delete log", ex);
		}
	}

	public static boolean deleteLog(final Context context)
	{
		// Builds the same path as getLogFileFullPath but skips the writability check and the
		// logToFile guard; returns true whenever a file was present before the delete call.
		String logPath = context.getApplicationContext().getExternalCacheDir().getPath() + "/vanguard.txt";
		File logFile = new File(logPath);

		if(logFile.exists())
		{
			logFile.delete();

			return true;
		}

		return false;
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//Utilities
	// <------------------------------------------------------------>
	//****************************************************************
	private static String getContextClassName(final Context context)
	{
		// An Activity passed as context yields its own subclass name, so untagged lines show which
		// component logged them.
		if(context != null)
		{
			return context.getClass().getSimpleName();
		}
		else
		{
			return "";
		}
	}

	private static boolean isExternalCacheWritable(final Context context)
	{
		// getExternalCacheDir returns null when external storage is not mounted; the null check
		// keeps canWrite from being called on it.
		if(context.getApplicationContext().getExternalCacheDir() == null)
		{
			return false;
		}

		return context.getApplicationContext().getExternalCacheDir().canWrite();
	}

	private static void writeLogLine(final Context context, final int level, final String tag, final String message)
	{
		try
		{
			// The line is dropped without notice when the cache directory is absent or read-only.
			if(!isExternalCacheWritable(context))
			{
				return;
			}

			File logFile = new File(getLogFileFullPath(context));

			// FileWriter in append mode also creates a missing file, so a failed createNewFile
			// only prints its trace and the write below is still attempted.
			if(!logFile.exists())
			{
				try
				{
					logFile.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				// Each line has the form code|timestamp|tag|message, e.g.
				// w|<timestamp>|Sync|Retry; building a fresh formatter per call avoids sharing a
				// SimpleDateFormat, which is not thread-safe, between logging threads.
				String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault()).format(new Date());
				// The writer is opened in append mode and closed after every line, so each line
				// reaches the file at once and nothing stays open between calls.
				BufferedWriter buffer = new BufferedWriter(new FileWriter(logFile, true));
				buffer.append(levelToCode(level) + "|" + dateString + "|" + tag + "|" + message);
				buffer.newLine();
				buffer.close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		catch(Exception ex)
		{
			// The outer catch covers runtime exceptions such as a null context, so writeLogLine
			// does not propagate exceptions to the caller.
			ex.printStackTrace();
		}
	}

	private static String levelToCode(final int level)
	{
		// Maps a level to the short code that starts each file line; unknown values fall back to
		// "i".
		switch(level)
		{
			case EXCEPTION:
				return "ex";
			case VERBOSE:
				return "v";
			case DEBUG:
				return "d";
			case INFO:
				return "i";
			case WARN:
				return "w";
			case ERROR:
				return "e";
			default:
				return "i";
		}
	}

	public static void emailLog(final Context context, final String emailRecipient, final String emailSubject, final String emailBody, final int[] uploadKeyOffsets)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");

		// With offsets present, the log is packed into a new file named after the log path plus
		// "_", the current epoch milliseconds and ".zip", using the key CompressEncryptUtils
		// derives from those offsets, and that archive is attached; with null offsets the plain
		// log file is attached.
		if(uploadKeyOffsets != null)
		{
			File logFile = new File(ExternalLogger.getLogFileFullPath(context));
			File logFileZipped = new File(ExternalLogger.getLogFileFullPath(context) + "_" + System.currentTimeMillis() + ".zip");

			v(context, className, "Compressing Log file");

			ArrayList<File> fileList = new ArrayList<File>();
			fileList.add(logFile);

			CompressEncryptUtils.archiveFiles(context, fileList, logFileZipped, CompressEncryptUtils.getUploadKey(context, uploadKeyOffsets));

			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logFileZipped.getAbsolutePath()));
		}
		else
		{
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + ExternalLogger.getLogFileFullPath(context)));
		}

		// EXTRA_EMAIL takes a String array, so the single recipient is wrapped in a one-element
		// array.
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailRecipient });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

		// The chooser lets the user pick which app handles the ACTION_SEND intent.
		context.startActivity(Intent.createChooser(sendIntent, "Send email..."));
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//Exception Handlers
	// <------------------------------------------------------------>
	//****************************************************************
	public static class WunelliUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
	{
		/**
		 * Captured at construction, so crashes go on to whichever handler was the default when
		 * this object was created.
		 */
		private Thread.UncaughtExceptionHandler defaultHandler;
		private boolean silent;
		private Context context;

		public WunelliUncaughtExceptionHandler(final Context context, final boolean silent)
		{
			this.context = context;
			this.silent = silent;

			this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(final Thread thread, final Throwable throwable)
		{
			// Uses the untagged ex overload, so the tag is the class name of the stored context;
			// the line always reaches Logcat and reaches the file only when logToFile is set.
			ExternalLogger.ex(context, "Uncaught exception handler caught exception", throwable);

			// When silent is true the crash is only logged and is not passed to the earlier
			// default handler.
			if(!silent)
			{
				defaultHandler.uncaughtException(thread, throwable);
			}
		}
	}
}

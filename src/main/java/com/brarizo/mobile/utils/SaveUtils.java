/*
 * Stores SDK state in two ways. Simple strings and longs go into the private SharedPreferences
 * file named by prefFilname. JSON event arrays and a GID are written to files as DES-encrypted,
 * Base64-encoded text using EncUtils and the shared static deskey. saveMessages, loadMessages and
 * deleteCacheFile all address the same internal file, named tag followed by the package name.
 * saveGidToSD and readSDFile pair up on external storage, at the storage root path joined with the
 * given name. Data written under one deskey can only be read back while deskey still holds the
 * same value.
 */
package com.brarizo.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;

/**
 * @ClassName: SaveUtils
 * @Description: 文件工具到本地封装
 * 
 * 
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class SaveUtils {

	/**
	 * Name of the preference file shared by every get and save method here, so they all read and
	 * write the same store.
	 */
	private static String prefFilname = ""; //默认storesd
	/**
	 * Key passed to every DES call here; it must give at least 8 bytes or encryption and
	 * decryption return null.
	 */
	public static String deskey = "";

	/**
	 * @Title: getSPString
	 * @param context Context 上下文
	 * @param key String 从存储里面获取
	 * @Description: 从本地文件获取字符串的值
	 * @return String 返回值
	 */
	public static String getSPString(Context context, String key) {
		SharedPreferences preference = context.getSharedPreferences(prefFilname,
				Context.MODE_PRIVATE);
		// Returns null when the key has never been stored.
		return preference.getString(key, null);
	}

	/**
	 * @Title: saveString2Sp
	 * @Description: 向本地文件存储字符串的值
	 * @param context Context 上下文
	 * @param key String 存储值的key
	 * @return boolean 返回值
	 */
	public static boolean saveString2Sp(Context context, String key, String value) {
		// A null value is not stored and leaves any existing value in place, returning false.
		if (value != null) {
			SharedPreferences preference = context.getSharedPreferences(prefFilname,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(key, value);
			// commit writes synchronously and returns whether the write succeeded.
			return editor.commit();
		}
		return false;
	}

	/**
	 * @Title: getSPLong
	 * @Description: 从本地文件获取长整形的值
	 * @param context
	 * @param key
	 * @return long 返回值
	 */
	public static long getSPLong(Context context, String key) {
		SharedPreferences preference = context.getSharedPreferences(prefFilname,
				Context.MODE_PRIVATE);
		// Returns 0 when the key is absent, which cannot be told apart from a stored 0.
		return preference.getLong(key, 0);
	}

	/**
	 * @Title: saveLong2Sp
	 * @Description: 向本地文件存储长整形的值
	 * @param context
	 * @param key
	 * @param value
	 * @return boolean 返回值
	 */
	public static boolean saveLong2Sp(Context context, String key, long value) {
		SharedPreferences preference = context.getSharedPreferences(prefFilname,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(key, value);
		return editor.commit();
	}


	/**
	 * @Title: saveMessages
	 * @Description: 保存事件数据到文件
	 * @param context
	 * @param jOut
	 * @return boolean 返回值
	 */
	public static boolean saveMessages(Context context, JSONArray jOut, String tag) {
		if (context == null) {
			return false;
		}
		FileOutputStream outStream = null;
		try {
			// MODE_PRIVATE truncates the file on open, so a null or empty jOut leaves an empty
			// file and still returns true, which clears earlier messages.
			outStream = context.openFileOutput(tag + context.getPackageName(), Context.MODE_PRIVATE);
			if (jOut != null && jOut.length() > 0) {
				String strData = NBSJSONArrayInstrumentation.toString(jOut);
				// The pipeline is JSON text, default-charset bytes, DES, Base64 NO_WRAP, then
				// UTF-8 bytes; loadMessages reverses these steps. If DES fails, the null result
				// makes Base64 throw, so the method returns false after the file has already been
				// truncated.
				outStream.write( (Base64.encodeToString(EncUtils.desEncCrypto(strData.getBytes(), deskey), Base64.NO_WRAP)).getBytes("UTF-8"));
			}
			outStream.close();
			return true;
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * @Title: loadMessages
	 * @Description: 从文件获取事件数据
	 * @param context
	 * @return JSONArray 返回值
	 */
	@SuppressLint("InlinedApi")
	public static JSONArray loadMessages(Context context, String tag) {
		JSONArray jOut = null;
		if (context == null) {
			// Never returns null; a missing context, missing file or undecodable content all yield
			// an empty array.
			return new JSONArray();
		}
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = context.openFileInput(tag + context.getPackageName());
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			// readLine drops line breaks, which is harmless because NO_WRAP output contains none.
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			fileInputStream.close();
			// An empty file, as left by saving an empty array, keeps jOut null and falls through
			// to an empty array.
			if (stringBuilder != null && stringBuilder.length() > 0) {
				try {
					// A wrong deskey makes desDecCrypto return null, and the String constructor
					// then throws, so bad data becomes an empty array rather than an error.
					byte[] deByte = EncUtils.desDecCrypto(
							Base64.decode(stringBuilder.toString(), Base64.NO_WRAP), deskey);
					jOut = NBSJSONArrayInstrumentation.init(new String(deByte));
				} catch (Exception e) {
					jOut = new JSONArray();
				}
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (IOException e) {
			}
		}
		if (jOut == null) {
			return new JSONArray();
		}
		return jOut;
	}

	/**
	 * @Title: deleteCacheFile
	 * @Description: 删除文件
	 * @param context
	 * @return boolean 返回值
	 */
	public static boolean deleteCacheFile(Context context, String tag) {
		if (context == null) {
			return false;
		}
		// 删除事件数据文件
		try {
			// The deletion result is ignored; the method returns true for any non-null context,
			// even if no file existed.
			context.deleteFile(tag + context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	

	/**
	 * @Title: saveGidToSD
	 * @Description: 保存GID到SD卡
	 * @param context Context
	 * @return boolean 返回值
	 */
	public static boolean saveGidToSD(Context context, String gid, String GID_SDCARD_FILE) {
		// Returns false without touching storage when context is null or BFDUtils.isEmpty reports
		// the GID or file name as empty.
		if (context == null || BFDUtils.isEmpty(gid) || BFDUtils.isEmpty(GID_SDCARD_FILE)) {
			return false;
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Write permission is checked for this package before any file is opened.
			if (context.getPackageManager().checkPermission(
					"android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
			String state = android.os.Environment.getExternalStorageState();
			// When storage is not mounted nothing is written, yet the method still reaches the
			// true return below.
			if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
				// The file name is appended directly to the storage root path, so it needs its own
				// leading separator to land inside that directory.
				File filename = new File(android.os.Environment.getExternalStorageDirectory()
						.toString() + GID_SDCARD_FILE);
				fileOutputStream = new FileOutputStream(filename);
				String strData = gid;
				// Same DES-then-Base64 encoding as saveMessages, applied to the GID's
				// default-charset bytes; readSDFile decodes the result as UTF-8.
				String data = Base64.encodeToString(
						EncUtils.desEncCrypto(strData.getBytes(), deskey), Base64.NO_WRAP);
				if (data != null)
					fileOutputStream.write((data).getBytes());
			}
			return true;
		} catch (Exception e) {
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * @Title: readSDFile
	 * @Description: 读取SD卡上的文件并解密
	 * @param context
	 * @return String 返回值
	 */
	public static String readSDFile(Context context, String fileName) {
		if (context == null || BFDUtils.isEmpty(fileName)) {
			return null;
		}
		FileInputStream fileInputStream = null;
		try {
			// Read permission is checked the same way as write permission in saveGidToSD.
			if (context.getPackageManager().checkPermission(
					"android.permission.READ_EXTERNAL_STORAGE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			String state = android.os.Environment.getExternalStorageState();
			if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
				return null;
			}
			File file = new File(android.os.Environment.getExternalStorageDirectory().toString()
					+ fileName);
			if (file.exists()) {
				fileInputStream = new FileInputStream(file);
				// available() is used as the file size and the whole file is taken in a single
				// read.
				byte[] buffer = new byte[fileInputStream.available()];
				fileInputStream.read(buffer);
				String value = new String(buffer, "UTF-8");
				if (value == null) {
					return null;
				}
				// A wrong deskey yields null from desDecCrypto, the String constructor throws, and
				// the catch returns null.
				byte[] deString = EncUtils.desDecCrypto(Base64.decode(value, Base64.NO_WRAP), deskey);
				return new String(deString, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	
}

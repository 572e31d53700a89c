/*
 * Captures the current activity window as a bitmap and crops off the status bar, using
 * getStatusBar for the crop offset. Separate helpers save a bitmap as JPEG, encode a bitmap or
 * file as Base64, and hash a string to MD5 hex. Two further checks report whether this app's
 * process has background importance and whether the keyguard is active. The screenshot path works
 * on the window's drawing cache, enabling and building it before copying.
 */
package com.brarizo.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/*
* 获取截图的bitmap
* */
public class ScreemShotUtils {
	public static Bitmap takeScreenShot(Activity activity) {
		if (activity == null) {
			return null;
		}
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		// The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
		// the decor view.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		if (view.getDrawingCache() == null) {
			return null;
		}
		// Copies the cache so it can be disabled; the copy is recycled once cropping is done.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		int screenWidth = dm.widthPixels;
		// 窗口高度
		int screenHeight = dm.heightPixels;

		// 状态栏高度
		int stateH = getStatusBar(activity);

		if (bitmap == null) {
			return null;
		}

		Bitmap b = null;
		// Crops only when the capture covers the whole display; otherwise b stays null. For a
		// 1080x1920 display and a 72 px status bar, the crop starts at y=72 with height 1848.
		if (screenWidth <= bitmap.getWidth()
				&& (screenHeight) <= bitmap.getHeight()) {
			try {
				b = Bitmap.createBitmap(bitmap, 0, stateH, screenWidth,
						screenHeight - stateH);
				// The drawing cache is destroyed only on this crop path.
				view.destroyDrawingCache();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		bitmap.recycle();
		return b;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getStatusBar(Activity activity) {
		try {
			// Flags are compared with ==, so fullscreen counts only when FLAG_FULLSCREEN is the
			// sole flag; otherwise the visible frame is measured.
			if (activity.getWindow().getAttributes().flags == LayoutParams.FLAG_FULLSCREEN) {
				return 0;
			} else {
				Rect frame = new Rect();
				View view = activity.getWindow().getDecorView();
				if (view != null) {
					view.getWindowVisibleDisplayFrame(frame);
					// The top of the visible display frame is the height taken by the status bar
					// above it.
					return frame.top;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 保存bitmap为一个图片
	 * 
	 * @param bit
	 * @param name
	 */
	public static void savePic(Bitmap bit, String name) {
		FileOutputStream fileOutputStream;
		try {
			// name is used as a full file path; the JPEG is written at quality 50.
			fileOutputStream = new FileOutputStream(name);
			if (fileOutputStream != null) {
				bit.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * bitmap转为base64字符串
	 * 
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the platform ignores the quality value; Base64.DEFAULT inserts line
		// breaks in the encoded output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	public static String encodeBase64File(String path) {
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			// The buffer is sized from the file length and filled with a single read.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			return Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	// 字符串转成摘要的十六进制字符串
		public static String stringToMD5(String string) {
			byte[] hash;

			try {
				// Hashes the UTF-8 bytes, unlike EncUtils.md5(String), which uses the default
				// charset.
				hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}

			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads values below 0x10 with a leading zero so every byte gives two digits: 0x0a
				// becomes "0a".
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		}
		
		   /**
	     * 判断应用程序是否在后台运行的方法：
	     *  本应用进程的重要性为后台时返回true
	     * @param context
	     * @return true or false
	     */
	    public static boolean isBackground(Context context) {
	        ActivityManager activityManager = (ActivityManager) context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningAppProcessInfo> appProcesses = activityManager
	                .getRunningAppProcesses();
	        // The first process whose name equals the package name decides the result; it is true
	        // only for IMPORTANCE_BACKGROUND, and false if no process matches.
	        for (RunningAppProcessInfo appProcess : appProcesses) {
	            if (appProcess.processName.equals(context.getPackageName())) {
	                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
	                    return true;
	                } else {
	                    return false;
	                }
	            }
	        }
	        return false;
	    }
	    
	    /**
	     * 判断是否锁屏或黑屏时
	     * true:锁屏  false:未锁屏
	     * @param context:上下文
	     * @return
	     */
	    public static boolean isClockScreem(Context context){
	    	KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);  
	    	// True while the keyguard is showing or input is restricted by it.
	    	return keyguardManager.inKeyguardRestrictedInputMode();// 是否锁屏或黑屏  
	    }
}

/*
 * Helpers used by pages and web views: pinyin conversion, number-format patterns, a confirm dialog
 * for leaving an edit, image encoding and URI lookup, a location reply to a web page, and face
 * registration or login whose outcome is only shown as a toast.
 */
package com.eldevan.gstc.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.util.face_recognition.FaceRecognitionUtils;
import com.eldevan.gstc.widgets.MyDialog;
import com.tencent.authsdk.callback.IdentityCallback;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 汉字转拼音（小写、无声调），其他字符原样保留
	 */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// A null src throws here; an empty one returns an empty string.
		for (char c : src.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Characters with no pinyin reading are kept as they are, and characters with several
			// readings always take the first one listed.
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 保留n位小数的数字格式，如n=2时为"0.00"
	 */
	public static String numberFormat(int n) {
		// n of 0 or below gives "0", and n=3 gives "0.000".
		StringBuilder sb = new StringBuilder("0");
		if (n > 0) {
			sb.append('.');
			for (int i = 0; i < n; i++) {
				sb.append('0');
			}
		}
		return sb.toString();
	}

	/**
	 * 编辑页返回时确认是否放弃
	 */
	public static void alertBack(final Activity activity) {
		final MyDialog dialog = new MyDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage("确定放弃本次编辑吗？");
		dialog.setLeftButtontext("确定");
		dialog.setRightButtontext("取消");
		// The left button closes the dialog and finishes the activity, discarding the edit; the
		// right button only closes the dialog.
		dialog.setLeftonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.setRightonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 图片转Base64字符串
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoded as quality-100 JPEG, so transparency is lost and the string can be long; the
		// DEFAULT flag inserts line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 图片文件路径转为媒体库的content Uri，不在媒体库中的由本应用的FileProvider给出
	 */
	public static Uri getImageContentUri(Context context, String filePath) {
		// Looks the path up in the media store by its DATA column, and the id of the first
		// matching row forms the content URI.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		} finally {
			// Runs on both the return path and the fall-through path.
			if (cursor != null) {
				cursor.close();
			}
		}
		// A file the media store doesn't know still gets a URI if it exists; a missing file gives
		// null.
		if (!new File(filePath).exists()) {
			return null;
		}
		return FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), new File(filePath));
	}

	/**
	 * 取当前位置并回调页面：javascript:jsName({"code":"00","longitude":..,"latitude":..})
	 * @param requestJson {"jsName":"回调方法名"}，或直接为回调方法名
	 */
	public static void getLocation(final Activity activity, String requestJson, final WebView webView) {
		String jsName = requestJson;
		// Accepts either a JSON object with jsName or the bare function name; anything that
		// doesn't start with "{" is used as it is.
		if (requestJson != null && requestJson.trim().startsWith("{")) {
			jsName = JSON.parseObject(requestJson).getString("jsName");
		}
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Without permission this only asks and returns, so the page gets no callback and must
			// call again after the user grants it.
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			return;
		}
		// 各定位源中最近的一次位置
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Only enabled providers are asked, and only for cached fixes; no fresh fix is requested,
		// so with no cached fix the result is code 01.
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			// Keeps the newest fix by timestamp: fixes at 1000 ms and 1500 ms keep the 1500 ms
			// one.
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		final JSONObject result = new JSONObject();
		if (location != null) {
			result.put("code", "00");
			result.put("longitude", location.getLongitude());
			result.put("latitude", location.getLatitude());
		} else {
			result.put("code", "01");
			result.put("message", "定位失败");
		}
		final String name = jsName;
		// WebView calls must run on the UI thread, so the reply is posted there whatever thread
		// this method runs on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + name + "(" + result.toJSONString() + ")");
			}
		});
	}

	/**
	 * 人脸注册：用拍好的照片path登记本人
	 */
	public static void faceRegist(Activity activity, String path, String userId, String userName) {
		// The callback only reports success or failure as a toast; nothing is returned to the
		// caller.
		FaceRecognitionUtils.startAuthenticate(activity, FaceRecognitionUtils.TYPE_REGIST, userId, userName, "", path, "", new FaceResult(activity, "人脸注册"));
	}

	/**
	 * 人脸登录：用拍好的照片path核验本人，seqNo为页面发起的登录流水号
	 */
	public static void faceLogin(Activity activity, String path, String userId, String userName, String seqNo) {
		FaceRecognitionUtils.startAuthenticate(activity, FaceRecognitionUtils.TYPE_LOGIN, userId, userName, "", path, seqNo, new FaceResult(activity, "人脸登录"));
	}

	/**
	 * 核身结果提示
	 */
	private static class FaceResult implements IdentityCallback {
		private final Activity activity;
		private final String what;

		FaceResult(Activity activity, String what) {
			this.activity = activity;
			this.what = what;
		}

		@Override
		public void onIdentityResult(Intent data) {
			// A missing status extra counts as failure.
			boolean status = data.getBooleanExtra("extra_identity_status", false);
			Toast.makeText(activity, what + (status ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
		}
	}
}

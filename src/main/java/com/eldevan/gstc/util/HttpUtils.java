/*
 * Builds the common header fields for service requests, checks service replies for failure, and
 * downloads a URL to a local file. Both header builders read the stored user id and session id
 * from the preferences returned by InfoUtils.getSPUserInfo: one builds a fastjson object and the
 * other an org.json object. A download streams into a temporary ".loading" file and gives it the
 * final name only after the stream ends.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.common.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;

/**
 * HTTP帮助类
 */
public class HttpUtils {

	/**
	 * 初始化http请求的基本信息
	 * @param requestType
	 * @return
	 */
	public static JSONObject initHttpRequestJson(Context context, String requestType) {
		SharedPreferences mSharedPreferences = InfoUtils.getSPUserInfo(context);
		JSONObject  requestJson = new JSONObject();
		requestJson.put("requestType", requestType);
		requestJson.put("sender", Const.SERVICE_SENDER);
		requestJson.put("serverVersion", Const.SERVICE_VERSION);
		requestJson.put("user", Const.SERVICE_USER);
		// A missing userId becomes an empty string, and a missing session id becomes "0". The
		// org.json builder below leaves out userId and uses "" for the session id.
		requestJson.put("userId", mSharedPreferences.getString("userId", ""));
		requestJson.put("password", Const.SERVICE_PASSWORD);
		requestJson.put("sessionId", mSharedPreferences.getString("userSessionId", "0"));
		return requestJson;
	}

	/**
	 * 初始化http请求的基本信息
	 * @param requestType
	 * @return
	 */
	public static org.json.JSONObject initHttpRequestJsonORG(Context context, String requestType)                                                        {
		SharedPreferences mSharedPreferences = InfoUtils.getSPUserInfo(context);
		org.json.JSONObject  requestJson = new org.json.JSONObject();
		try {
			requestJson.put("requestType", requestType);
			requestJson.put("sender", Const.SERVICE_SENDER);
			requestJson.put("serverVersion", Const.SERVICE_VERSION);
			requestJson.put("user", Const.SERVICE_USER);
			requestJson.put("password", Const.SERVICE_PASSWORD);
			requestJson.put("sessionId", mSharedPreferences.getString("userSessionId", ""));
		} catch (JSONException e) {
			// If a put fails, the error is printed and the partly filled object is still returned.
			e.printStackTrace();
		}
		return requestJson;
	}

	/**
	 * 应答的失败信息：请求失败或业务失败时返回服务端信息，应答无法解析时返回unreadable，成功时返回null
	 */
	public static String refusal(String reply, String unreadable) {
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(reply);
			// The reply is checked at two levels: first the top-level response_code, then
			// gstcservice_code inside res_biz_info. A non-JSON reply or a missing key throws
			// JSONException and returns unreadable.
			if (!Const.SERVICE_RESPONSE_SUCCEED.equals(jsonObject.getString("response_code"))) {
				return jsonObject.optString("error_msg");
			}
			org.json.JSONObject jsonResBizInfo = jsonObject.getJSONObject("res_biz_info");
			return Const.SERVICE_RESPONSE_SUCCEED.equals(jsonResBizInfo.getString("gstcservice_code")) ? null
					: jsonResBizInfo.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			return unreadable;
		}
	}

	/**
	 * 下载文件
	 * @param fileUrl
	 * @param fileDir
	 * @param fileName
	 * @return
     */
	public static File downFile(String fileUrl, String fileDir, String fileName)
	{

		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream in = null;

		File file = null;

		try
		{
			createDirs(fileDir);
			// Writing under name + ".loading" means an unfinished download never carries the final
			// file name.
			file = new File(fileDir, fileName+ ".loading");

			URL url = new URL(fileUrl);
			conn = (HttpURLConnection) url.openConnection();

			// The connection timeout is 60 s and the read timeout is 300 s; these are in
			// milliseconds.
			conn.setConnectTimeout(60*1000);
			conn.setReadTimeout(300*1000);
			conn.getContentLength();

			in = conn.getInputStream();
			fos = new FileOutputStream(file);

			int bufferSize = 1024*4;
			byte[] buffer = new byte[bufferSize];
			int readLen = 0;

			// The body is copied in 4096-byte chunks until read returns -1, which marks the end of
			// the stream.
			while ((readLen = in.read(buffer)) != -1)
			{
				fos.write(buffer, 0, readLen);
			}

			fos.close();
			in.close();

			File realFile = new File(fileDir, fileName);
			file.renameTo(realFile);

			return realFile;

		} catch (SocketTimeoutException e){
			// A timeout deletes the partial ".loading" file. Other IOExceptions are printed and
			// leave the file in place; both cases return null.
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}


	public static boolean createDirs(String dir)
	{
		boolean result = true;

		File file = new File(dir);
		// Returns true if the path already exists, even as a plain file; otherwise it returns
		// whether mkdirs created it.
		if (!file.exists())
		{
			file.mkdirs();
			result = file.exists();
		}

		return result;
	}
}

/*
 * Posts a UTF-8 JSON body and returns the response body as a string. One static session cookie is
 * shared by every instance. A call made with isSaveSession stores the cookie from the reply, and
 * every later call sends it back.
 */
package com.teldeto.train.comm.util;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 接口通讯：POST请求报文，返回响应报文 {result:{code,message},data:{...}}
 */
public class NewHttpUtil {

	/**
	 * 保存的会话Cookie
	 */
	private static String sessionCookie = "";

	private Handler handler;

	public NewHttpUtil(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @param json 请求报文
	 * @param timeout 超时时间(毫秒)
	 * @param url 请求地址
	 * @param isSaveSession 是否保存本次响应的会话
	 * @return 响应报文
	 */
	public String sendHttpRequest(String json, int timeout, String url, Context context, boolean isSaveSession) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// Until some call has saved a session, no Cookie header is sent.
			if (!"".equals(sessionCookie)) {
				conn.setRequestProperty("Cookie", sessionCookie);
			}
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200 throws before the cookie is read, so a failed reply never
			// replaces the stored session.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " " + url);
			}
			if (isSaveSession && conn.getHeaderField("Set-Cookie") != null) {
				// Only the first name=value pair is kept, so "k=v; Path=/" is stored as "k=v".
				sessionCookie = conn.getHeaderField("Set-Cookie").split(";")[0];
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4 KB chunks into one buffer and decodes it once at the end, so a multi-byte
			// character split between chunks still decodes correctly.
			for (int n; (n = in.read(b)) != -1; ) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			// Runs on every path, including the IOException thrown for a non-200 status.
			conn.disconnect();
		}
	}
}

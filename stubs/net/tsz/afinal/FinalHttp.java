/*
 * Stand-in for afinal's FinalHttp (not served by any registry): sends the form POST for real
 * with HttpURLConnection on a worker thread and hands the answer to the callback on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String charset = "UTF-8";
	private int timeout = 30 * 1000;
	private int retries = 0;

	public void configCharset(String charsetName) {
		// afinal's callers write "UTF_8"; Java knows that charset as UTF-8
		charset = Charset.isSupported(charsetName) ? charsetName : "UTF-8";
	}

	public void configTimeout(int millis) {
		timeout = millis;
	}

	public void configRequestExecutionRetryCount(int count) {
		retries = count;
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				int code = 0;
				for (int attempt = 0; attempt <= retries; attempt++) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
						// Only URL-encoded form fields are posted here, while afinal sends a
						// multipart body when files are put in AjaxParams.
						byte[] body = (params == null ? "" : params.encode(charset)).getBytes(charset);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
						code = conn.getResponseCode();
						if (code >= 300) {
							throw new java.io.IOException("HTTP " + code);
						}
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1; ) {
							buf.write(b, 0, n);
						}
						in.close();
						final String text = new String(buf.toByteArray(), charset);
						mainHandler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								callBack.onSuccess((T) text);
							}
						});
						return;
					} catch (Throwable t) {
						error = t;
					}
				}
				final Throwable failure = error;
				final int status = code;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(failure, status, String.valueOf(failure.getMessage()));
					}
				});
			}
		}).start();
	}
}

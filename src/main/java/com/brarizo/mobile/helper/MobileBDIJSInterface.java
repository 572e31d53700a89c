/*
 * Bridges a WebView page to BfdAgent. Page events arrive either as a JavaScript prompt() caught by
 * a wrapping WebChromeClient or as calls to a BFDMethod object added with addJavascriptInterface,
 * and both routes end in jsInvoke. jsInvoke reads the first string as the event name and the
 * second as JSON. "bfd_rec" asks for recommendations and writes the result back by calling a named
 * page function, while any other name goes to BfdAgent.userAction.
 */
package com.brarizo.mobile.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.brarizo.mobile.BfdAgent;
import com.brarizo.mobile.utils.BFDLog;
import com.brarizo.mobile.utils.BFDUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js层接口交互：通过 WebChromeClient#onJsPrompt 或 addJavascriptInterface("BFDMethod") 接收网页事件
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
@NBSInstrumented
public class MobileBDIJSInterface {
	// Passed to the BfdAgent calls made from jsInvoke.
	private Context context;
	// Set only by the third constructor; onBFDEvent hands it to jsInvoke, while the prompt route
	// passes the view that raised the prompt.
	private WebView mWebView;

	// Takes the prompt route with a plain fallback client, replacing any WebChromeClient already
	// set on the view.
	public MobileBDIJSInterface(Context context, WebView webView) {
		this.context = context;
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			final mWebChromeClient chromeClient = new mWebChromeClient(null);
			webView.setWebChromeClient(chromeClient);
		}
	}

	/**
	 * 推荐，可以指定webChromeClient，避免被接管
	 */
	public MobileBDIJSInterface(Context context, WebView webView, WebChromeClient webChromeClient) {
		// Passing the app's own client keeps its dialogs, progress and other callbacks working,
		// because the wrapper forwards everything except handled prompts to it.
		this.context = context;
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			final mWebChromeClient chromeClient = new mWebChromeClient(webChromeClient);
			webView.setWebChromeClient(chromeClient);
		}
	}

	public MobileBDIJSInterface(Context context, WebView webView, boolean useAddJavascriptInterface) {
		this.context = context;
		this.mWebView = webView;
		// true registers this object as BFDMethod so page script can call onBFDEvent directly;
		// false falls back to the prompt route.
		if (useAddJavascriptInterface) {
			if (webView != null) {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.addJavascriptInterface(this, "BFDMethod");
			}
		} else {
			if (webView != null) {
				webView.getSettings().setJavaScriptEnabled(true);
				final mWebChromeClient chromeClient = new mWebChromeClient(null);
				webView.setWebChromeClient(chromeClient);
			}
		}
	}

	// Reachable from page script only when the object was registered with addJavascriptInterface.
	@JavascriptInterface
	public void onBFDEvent(String str1, String str2) {
		jsInvoke(str1, str2, mWebView);
	}

	// The mWebView parameter shadows the field, so results go to whichever view the caller passes.
	// A parse error, a missing key or a null event name ends in the final catch and is only
	// logged.
	public void jsInvoke(String str1, String str2, final WebView mWebView) {
		try {
			if (str1.equals("bfd_rec")) {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(str2);
				if (jsonObject != null) {
					// getJSONObject and getString throw when a key is missing, so a "bfd_rec"
					// payload needs params, bid and rec_callback.
					JSONObject params = jsonObject.getJSONObject("params");
					String bid = jsonObject.getString("bid");
					final String recCallback = jsonObject.getString("rec_callback");
					// Only a dotted JavaScript identifier path such as app.onRec is accepted,
					// because the name is placed unquoted into the script run below; anything else
					// ends the request without a log.
					if (!recCallback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
						return;
					}
					BfdAgent.recommend(context, bid, params, new BfdAgent.Runnable() {
						@Override
						public void run(String rid, JSONArray data) {
							// Builds {"rid":...,"data":...}. Backslashes are escaped before single
							// quotes so the backslashes added for quotes are not doubled: it's
							// becomes it\'s.
							JSONObject json = new JSONObject();
							try {
								json.put("rid", rid);
								json.put("data", data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 转义后放入单引号包围的JS字符串
							String result = NBSJSONObjectInstrumentation.toString(json)
									.replace("\\", "\\\\").replace("'", "\\'");
							// evaluateJavascript exists from KitKat (API 19); older versions run
							// the same call through a javascript: URL, and both produce
							// app.onRec('{"rid":"r1","data":[]}') for a callback named app.onRec.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								mWebView.evaluateJavascript(
										String.format("%s('%s')", recCallback, result),
										new ValueCallback<String>() {
											@Override
											public void onReceiveValue(String data) {

											}
										});
							} else {
								mWebView.loadUrl("javascript:" + String.format("%s%s", recCallback, "('" + result + "')"));
							}
						}
					});
				}
			} else {
				// Any other event name is forwarded with its params object to BfdAgent.userAction,
				// and the rest of the payload is ignored.
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(str2);
				if (jsonObject != null) {
					JSONObject params = jsonObject.getJSONObject("params");
					BfdAgent.userAction(context, str1, params);
				}
			}
		} catch (Exception e) {
			BFDLog.e("Unhandled exception %s" , e.toString());
		}
	}

	// Wraps a WebChromeClient so prompt() can carry events while every other browser callback
	// keeps its normal behavior.
	final class mWebChromeClient extends WebChromeClient {
		WebChromeClient webChromeClient;

		public mWebChromeClient(WebChromeClient webChromeClient) {
			// A null delegate is replaced by a plain WebChromeClient, so the forwarding methods
			// never dereference null.
			if (webChromeClient == null) {
				this.webChromeClient = new WebChromeClient();
			} else {
				this.webChromeClient = webChromeClient;
			}
		}

		/**
		 * A non-empty prompt message is read as the event name, and the prompt's default value as
		 * the JSON payload.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// 防止空指针
			if (!BFDUtils.isEmpty(message)) {
				jsInvoke(message, defaultValue, view);
				// confirm() completes the prompt, and returning true tells the WebView it was
				// handled, so no dialog appears; empty messages go to the delegate as ordinary
				// prompts.
				result.confirm();
				return true;
			} else {
				return webChromeClient.onJsPrompt(view, url, message, defaultValue, result);
			}
		}

		/**
		 * The remaining overrides pass each callback unchanged to the delegate and return its
		 * result.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return webChromeClient.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return webChromeClient.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return webChromeClient.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			webChromeClient.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			webChromeClient.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			webChromeClient.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			webChromeClient.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public void onCloseWindow(WebView window) {
			webChromeClient.onCloseWindow(window);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
				Message resultMsg) {
			return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onRequestFocus(WebView view) {
			webChromeClient.onRequestFocus(view);
		}

		@Override
		public boolean onJsTimeout() {
			return webChromeClient.onJsTimeout();
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			webChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
					totalUsedQuota, quotaUpdater);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			webChromeClient.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, final CustomViewCallback callback) {
			webChromeClient.onShowCustomView(view, requestedOrientation, callback);
		}

		@Override
		public void onHideCustomView() {
			webChromeClient.onHideCustomView();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			webChromeClient.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return webChromeClient.onConsoleMessage(consoleMessage);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return webChromeClient.getDefaultVideoPoster();
		}

		@Override
		public View getVideoLoadingProgressView() {
			return webChromeClient.getVideoLoadingProgressView();
		}

		@Override
		public void getVisitedHistory(ValueCallback<String[]> callback) {
			webChromeClient.getVisitedHistory(callback);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			webChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		}
	}

}

/*
 * Shows a web page in a WebView whose address comes from the launching intent's "url" extra,
 * suffixed with a query carrying the stored user id and a sender code. The "tag" extra selects one
 * of two modes. When it is "LoginActivity" the back button is hidden, and leaving through the
 * close button or the system back key only finishes, with RESULT_OK, for userType "2" users whose
 * bound code and name are both set. In any other mode the close button is hidden and back simply
 * finishes. Links to other hosts are handed to outside apps, and page alerts appear in a custom
 * dialog.
 */
package com.eldevan.gstc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;

@SuppressLint("JavascriptInterface")
public class PropertyWebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, used as the context for preferences and toasts.
	 */
	private Context mContext = this;

	private Intent mIntent = null;

	private TextView mTxtTilte = null;

	private WebView mWebView = null;

	private ImageButton mBtnBack = null;

	private Button mBtnClose = null;

	/**
	 * Set in onCreate and then extended with the query; shouldOverrideUrlLoading compares link
	 * hosts against it.
	 */
	private String strUrl = "";

	/**
	 * Only the value "LoginActivity" changes behaviour; null or anything else selects the normal,
	 * freely closable mode.
	 */
	private String strTag = "";

	private SharedPreferences mSPUserInfo = null;
	
	// 自定义dialog
    private MyDialog commonDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_property_webview);

		mIntent = getIntent();
		strUrl = mIntent.getStringExtra("url");
		strTag = mIntent.getStringExtra("tag");
		mSPUserInfo = InfoUtils.getSPUserInfo(mContext);

		// Must run before loadUrl, because it assigns mWebView and attaches its clients and the
		// JavaScript interface.
		initView();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userCode",mSPUserInfo.getString("userId", ""));
		jsonObject.put("sysSourceCode", Const.SERVICE_SENDER);
		strUrl += "?requestJson="+jsonObject.toString();
		mWebView.loadUrl(strUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.property_back:
				finish();
				break;
			case R.id.property_close:
				// For any userType other than "2" the tap does nothing at all. The button is only
				// visible in LoginActivity mode.
				if ("2".equals(mSPUserInfo.getString("userType", ""))) {
					// 代理人
					if (TextUtils.isEmpty(mSPUserInfo.getString("userBoundCode", "")) || TextUtils.isEmpty(mSPUserInfo.getString("userBoundName", ""))) {
						// 未设置财险账户,提示后不关闭
						Toast.makeText(mContext, "您还未设置财险账户", Toast.LENGTH_SHORT).show();
					} else {
						// The caller receives its own launching intent back as the result data.
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// In LoginActivity mode, back for a non-"2" user is ignored, so the page cannot be left
		// this way. An unbound agent only sees the toast.
		if ("LoginActivity".equals(strTag)) {
			if ("2".equals(mSPUserInfo.getString("userType", ""))) {
				// 代理人
				if (TextUtils.isEmpty(mSPUserInfo.getString("userBoundCode", "")) || TextUtils.isEmpty(mSPUserInfo.getString("userBoundName", ""))) {
					Toast.makeText(mContext, "您还未设置财险账户", Toast.LENGTH_SHORT).show();
				} else {
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		} else {
			finish();
		}
	}

	private void initView() {
		mBtnBack = (ImageButton) findViewById(R.id.property_back);
		mBtnBack.setOnClickListener(this);
		mTxtTilte = (TextView) findViewById(R.id.property_title);
		mTxtTilte.setText(mIntent.getStringExtra("title"));
		mBtnClose = (Button) findViewById(R.id.property_close);
		mBtnClose.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.property_webview);
		if(mWebView != null){
			// 启用javascript
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Page scripts reach the MyPhone object under the global name "MyPhone".
			mWebView.addJavascriptInterface(new MyPhone(this, mWebView), "MyPhone");
			// 此行用于打开新的网页（包括Alert），如果不添加，第一次执行新打开页面的JS的时候不触发任何操作，第二次才会弹出
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.setWebViewClient(new MyWebViewClient());
			// Returning true after result.cancel() tells the WebView the alert is handled, so no
			// native dialog appears. The page script resumes at once rather than waiting for the
			// custom dialog to close.
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					commonDialog = new MyDialog(PropertyWebViewActivity.this, false);
					commonDialog.setTitle("提示");
					commonDialog.setLeftButtontext("确定");
					commonDialog.setMessage(message);
					commonDialog.setLeftonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commonDialog.dismiss();
						}
					});
					commonDialog.show();
					result.cancel();//处理网页上alert()方法问题
					return true;
				}
			});
		}

		if ("LoginActivity".equals(strTag)) {
			mBtnBack.setVisibility(View.GONE);
		} else {
			mBtnClose.setVisibility(View.GONE);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A different host, including none at all, opens externally. For example, with strUrl
			// on "a.com", "tel:123" has a null host, so it goes to ACTION_VIEW. If no app can take
			// it, the error is only logged and the link is still consumed.
			if (!TextUtils.equals(Uri.parse(strUrl).getHost(), Uri.parse(url).getHost())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			// For the same host, below Android O the view loads the URL itself and returns true.
			// From O on, it returns false so the WebView loads it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				view.loadUrl(url);
			}
			return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
		}
	}
}

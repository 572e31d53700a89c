/*
 * Shows an online H5 page under a native title bar. The page address is the intent's url extra
 * with its para extra appended, and the title text comes from the title extra. The back and close
 * buttons are hidden only when isHaveGoBack or isHaveClose is "02". The WebView runs JavaScript,
 * exposes MyPhone to the page, and keeps links on the url extra's host inside itself while handing
 * other hosts to the system. Back steps through the WebView's page history before finishing the
 * activity.
 */
package com.eldevan.gstc.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.custominterface.javascript.MyPhone;

/**
 * 有原生标题的在线H5页面：加载url+para，标题、返回键、关闭键按传入值（01有，02没有）显示
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewHaveTitleActivity extends BaseActivity implements View.OnClickListener {

	private WebView myWebView;
	/** ImageButton： 返回键 */
	private ImageButton mBtnBack;
	/** Button关闭按钮 */
	private Button mBtnClose;
	/** TextView标题 */
	private TextView mTxtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webviewhavetitle);
		Intent intent = getIntent();

		mBtnBack = (ImageButton) findViewById(R.id.webviewhavetitle_btn_back);
		mBtnBack.setOnClickListener(this);
		// Any value other than "02", including a missing extra, leaves the button visible.
		mBtnBack.setVisibility("02".equals(intent.getStringExtra("isHaveGoBack")) ? View.GONE : View.VISIBLE);

		mBtnClose = (Button) findViewById(R.id.webviewhavetitle_btn_close);
		mBtnClose.setOnClickListener(this);
		mBtnClose.setVisibility("02".equals(intent.getStringExtra("isHaveClose")) ? View.GONE : View.VISIBLE);

		mTxtTitle = (TextView) findViewById(R.id.webviewhavetitle_tv_title);
		mTxtTitle.setText(intent.getStringExtra("title"));

		myWebView = (WebView) findViewById(R.id.webviewhavetitle_webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.addJavascriptInterface(new MyPhone(this, myWebView), "MyPhone");
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the host is compared, so a different scheme, port or path on the same host
				// still loads in this WebView.
				if (TextUtils.equals(Uri.parse(intent.getStringExtra("url")).getHost(), Uri.parse(url).getHost())) {
					return false;
				}
				// The method returns true even when no app can take the url and the exception is
				// only printed, so the WebView never loads a foreign host itself.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient());
		// The two extras are joined with nothing between them, so the url extra must already end
		// where para starts, e.g. ".../getflowDetail.do?" plus "requestJson=abc".
		myWebView.loadUrl(intent.getStringExtra("url") + intent.getStringExtra("para"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webviewhavetitle_btn_back:
			onBackPressed();
			break;
		case R.id.webviewhavetitle_btn_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The title bar's back button calls this method too, so both it and the system back key go
		// through page history before the activity closes.
		if (myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			finish();
		}
	}
}

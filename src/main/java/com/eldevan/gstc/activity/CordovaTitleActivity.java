/*
 * Hosts a Cordova web page inside a native layout that has a title bar, a back button and a close
 * button, each set up from Intent extras. onCreate sets the layout first and then calls loadUrl,
 * which on its first call builds appView through makeWebView and createViews. initView runs last
 * because it reads appView's engine view. makeWebView wraps the layout's own SystemWebView, and
 * createViews keeps that layout in place.
 */
package com.eldevan.gstc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldevan.gstc.R;
import com.eldevan.gstc.widgets.MyDialog;

import dalravex.exocrengine.DictManager;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaTitleActivity extends CordovaActivity  implements View.OnClickListener{
	
	/**ImageButton： 返回键*/
	private ImageButton mBtnBack;
	/**TextView标题*/
	private TextView mTxtTilte;
	/**Button关闭按钮*/
	private Button mBtnClose;
	/**获取跳转传递的值*/
	private Intent mIntent;
	/**网址*/
	private String  strUrl;
	private MyDialog commonDialog;
	private Context mContext=this;
	private WebView mWebView;
	private String strTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitDict here is paired with FinishDict in onDestroy, which runs before super.onDestroy.
		DictManager.InitDict(this);
		// The layout must be set before loadUrl, because makeWebView looks up cordov_webView in
		// it.
		setContentView(R.layout.activity_cordova_title);
		
		mIntent=getIntent();
		strUrl= mIntent.getStringExtra("url");
		
		// A missing or empty "url" extra falls back to Cordova's configured launchUrl.
		// H5Cache1Activity can send an empty one.
		if(TextUtils.isEmpty(strUrl)){
			loadUrl(launchUrl);
		}else {
			loadUrl(strUrl);
		}

		initView();
	}
	
	 /**
     * 	初始化布局控
     */
	private void initView() {
		
		mBtnBack=(ImageButton) findViewById(R.id.cordova_back);
		mBtnBack.setOnClickListener(this);
	
		mTxtTilte=(TextView) findViewById(R.id.cordova_title);
		mTxtTilte.setText(mIntent.getStringExtra("title"));

		mBtnClose=(Button) findViewById(R.id.cordova_close);
		mBtnClose.setOnClickListener(this);
		
		// Only "01" and "02" change visibility. Any other value, or a missing extra, keeps the
		// layout's default. The isHaveClose checks below work the same way.
		if ("01".equals(mIntent.getStringExtra("isHaveGoBack"))) {
			mBtnBack.setVisibility(View.VISIBLE);
		}
		
		if ("02".equals(mIntent.getStringExtra("isHaveGoBack"))) {
			mBtnBack.setVisibility(View.GONE);
		}
		
		if ("01".equals(mIntent.getStringExtra("isHaveClose"))) {
			mBtnClose.setVisibility(View.VISIBLE);
		}
		
		if("02".equals(mIntent.getStringExtra("isHaveClose"))){
			mBtnClose.setVisibility(View.GONE);
		}
		
		
		 // This is valid only after loadUrl has created appView. The back button depends on this
		 // WebView's history.
		 mWebView = (WebView) appView.getEngine().getView();   

    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.cordova_back:
			// Back steps through the page history first and closes the activity only when no
			// history is left.
			if( mWebView.canGoBack()) {   
				mWebView.goBack(); //返回上一页面 
            } else {   
                finish(); //关闭当前页面 
            }
			break;
		case R.id.cordova_close:
			CordovaTitleActivity.this.finish();
			break;		

		default:
			break;
		}
	}
    

    @Override
    protected CordovaWebView makeWebView() {
    	SystemWebView webView = (SystemWebView)findViewById(R.id.cordov_webView);
    	webView.requestFocus();
    	webView.getSettings().setUseWideViewPort(true);  
    	webView.getSettings().setSupportZoom(true);
    	webView.getSettings().setDomStorageEnabled(true);
    	webView.getSettings().setJavaScriptEnabled(true);
        SystemWebViewEngine webViewEngine = new SystemWebViewEngine(webView);
     // android源码中默认使用的系统的Chromeclient改写父类
        webView.setWebChromeClient(new SystemWebChromeClient(webViewEngine)
        {
            // Returning false without touching result leaves the alert to the WebView's default
            // handling instead of SystemWebChromeClient's.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            };
        });
        
        CordovaWebView mCordovaWebView = new CordovaWebViewImpl(webViewEngine);
        return  mCordovaWebView;
    }
 
    @Override
    protected void createViews() {
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        
        appView.getView().requestFocusFromTouch();
    }
    @Override
    public void onDestroy() {
    	DictManager.FinishDict();
    	super.onDestroy();
    }
}

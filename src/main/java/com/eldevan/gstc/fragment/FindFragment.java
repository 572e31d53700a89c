package com.eldevan.gstc.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.util.FunctionActionUtils;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 发现界面（离线包页面）
 */
public class FindFragment extends BaseFragment {

    //离线包模块code和页面
    protected String moduleCode = "find";
    protected String urlORPath = "Find/index.html";
    private CordovaWebView tabCordovaWebView;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.cordova_tab_fragment, container, false);

        SystemWebView webView = thisView.findViewById(R.id.cordov_webView_tab);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyPhone(getActivity(), webView), "MyPhone");

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        tabCordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        tabCordovaWebView.init(new CordovaInterfaceImpl(getActivity()), parser.getPluginEntries(), parser.getPreferences());
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 需要下载时，解压完成后TabActivity.onUnZipFinish载入mCordovaWebView
        TabActivity.mCordovaWebView = tabCordovaWebView;

        if (FunctionActionUtils.offLineHtmlModuleInit(getActivity(), moduleCode, urlORPath, "02", "", "", "")) {
            tabCordovaWebView.loadUrl("file://" + getActivity().getFilesDir() + "/Eldevan/" + urlORPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabCordovaWebView != null) {
            tabCordovaWebView.handleDestroy();
        }
    }
}

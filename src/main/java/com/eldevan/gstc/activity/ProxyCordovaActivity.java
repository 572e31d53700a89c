/*
 * Hosts the agent home page in a Cordova web view built by hand around the layout's SystemWebView,
 * which also carries the MyPhone JavaScript object. onCreate parses the Cordova config, wires the
 * engine into appView, then asks FunctionActionUtils to prepare the "agentHomePage" offline
 * module, loading its local index.html directly when that returns true. As the unzip listener,
 * onUnZipFinish records each module in the database and either loads it here or opens it
 * elsewhere. The static mCordovaPlugin receives activity results, the back key asks before killing
 * the process, and the recognition dictionary is held from onCreate to onDestroy.
 */
package com.eldevan.gstc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.MyActivityManager;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.widgets.MyDialog;

import dalravex.exocrengine.DictManager;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class ProxyCordovaActivity extends CordovaActivity implements onUnZipFinishListener {

    /**
     * When non-null, it gets each activity result before the Cordova base class does. Being
     * static, it is shared by all instances.
     */
    public static CordovaPlugin mCordovaPlugin;
    private static String ACTION = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cordova_no_title);
        MyActivityManager.getInstance().addActivity(this);
        // Released again in onDestroy.
        DictManager.InitDict(ProxyCordovaActivity.this);//初始化证件识别词典

        SystemWebView webView = (SystemWebView)findViewById(R.id.cordov_webView_no);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 注入js接口
        MyPhone myPhone = new MyPhone(this, webView);
        webView.addJavascriptInterface(myPhone, "MyPhone");

        // 配置初始化必须的值
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        // init
        CordovaWebView homeCordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        // Uses the cordovaInterface inherited from CordovaActivity with the plugin entries and
        // preferences from config.xml, so parse() above must come first.
        homeCordovaWebView.init(cordovaInterface, parser.getPluginEntries(),parser.getPreferences());
        // Set before any loadUrl, because CordovaActivity.loadUrl would otherwise create and use
        // its own view.
        appView = homeCordovaWebView;//页面加载在注入了MyPhone的这个WebView中

        //绑定后Cordova离线包功能初始化
        boolean offTag = FunctionActionUtils.offLineHtmlModuleInit(this,"agentHomePage","AgentHomePage/index.html","02","","","");
        // When false, onCreate loads nothing, and content appears only once onUnZipFinish calls
        // loadUrl.
        if(offTag){
            //不需要解压,直接加载URL
            String url = "file://" + DownLoadZipUtil.getH5Path() + "AgentHomePage/index.html";
            loadUrl(url);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(mCordovaPlugin != null){
            mCordovaPlugin.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onUnZipFinish(Context context, JSONObject newModuleObj, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {
        // moduleCode must be present, since it is dereferenced in the comparison below.
        String moduleCode = newModuleObj.getString("moduleCode");
        String moduleGroup = newModuleObj.getString("moduleGroup");
        String moduleVersion = newModuleObj.getString("moduleVersion");
        String moduleURL = newModuleObj.getString("moduleURL");
        //保存离线包信息
        DBUtils.nowmodulesInsert(context,moduleCode,moduleGroup,moduleVersion,moduleURL);
        String urlORPath = newModuleObj.getString("actionURL");

        if(!moduleCode.equals("mine") && !moduleCode.equals("agentHomePage") && !moduleCode.equals("find") ){
            FunctionActionUtils.offLineHtmlIntent(context, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
        }else{
            String url = "file://" + DownLoadZipUtil.getH5Path() + urlORPath;
            loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back is always consumed by returning true, so Cordova's own back navigation never runs
        // here.
        final MyDialog dialog = new MyDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定退出系统？");
        dialog.setLeftButtontext("确定");
        dialog.setRightButtontext("取消");
        dialog.setLeftonListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming ends the whole process at once; no activity is finished
                        // individually.
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                    }
                }
        );
        dialog.setRightonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Freed before the base class tears down the Cordova view.
        DictManager.FinishDict();	//释放证件识别词典
        super.onDestroy();
    }
}

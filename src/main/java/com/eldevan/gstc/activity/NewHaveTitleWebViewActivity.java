/*
 * Hosts a web page inside an activity with a configurable title bar and a top-right menu, both
 * driven by JSON from the launching intent and later by JSON pushed from the page. onCreate reads
 * the intent JSON, works out the page URL and the menu entries, builds the bottom popup and then
 * calls init to set up and load the WebView. The shared list, adapter, size and listView fields
 * connect the parsed menu, the popup's ListView and onListener, which rebuilds the menu on the UI
 * thread when MyPhone reports new JSON. Menu actions go to sys_share, sys_shareTemp, sys_back,
 * sys_close, setMenu or a named page JavaScript function.
 */
package com.eldevan.gstc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.adapter.BottomPupWinAdapter;
import com.eldevan.gstc.bean.ShareTempBean;
import com.eldevan.gstc.bean.TopBarBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.custominterface.javascript.onGetH5JsonSuccessListener;
import com.eldevan.gstc.share.ShareUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.FileOpenUtil;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 自定义有titlebar的webview控制器
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewHaveTitleWebViewActivity extends Activity implements
        onGetH5JsonSuccessListener {

    public static final String path = "http://203.0.113.10:8004/gstchtmlproject/AESEncryptMethod.do";
    /**
     * Built once near the end of onCreate with a height taken from the menu size at that moment;
     * its constructor reads adapter and list, so both must already exist.
     */
    private BottomPopuWindow bottomPopuWindow;
    private ImageView more;
    private TextView title;
    private TextView mTv_more;

    // 自定义Title
    private ImageView close;
    private RelativeLayout mRlTitle;

    /**
     * Number of entries in a menuArray that has more than one entry; it stays 0 when the menu has
     * one entry or none.
     */
    private int size;
    /**
     * Backs the popup's adapter; onListener clears and refills it, and item clicks index into it
     * with position minus one for the header.
     */
    private List<TopBarBean> list = new ArrayList<TopBarBean>();
    private BottomPupWinAdapter adapter;
    private ListView listView;
    private int defaultDisplayWidth;
    private int defaultDisplayHeight;
    /**
     * Stays null unless the intent JSON has urlType "01" or "02"; shouldOverrideUrlLoading
     * compares each new link's host with this URL's host.
     */
    private String mUrl;

    private MyDialog commonDialog;// JS弹窗提示框
    private MyPhone myPhone;
    private WebView myWebView;

    private ImageButton back;// 返回按钮
    private ProgressDialog progressDialog;

    private SharedPreferences mSPUserInfo; // 用户信息

    // 加载图片的时候用到
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 消息处理中心
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhavetitlewebview);

        Intent intent = getIntent();
        // Created on the main thread, so handleMessage runs there. What codes 1 to 4 mean: 1 is a
        // finished download whose obj is the file path, 2 is a failed download, 3 shows the
        // loading dialog and 4 closes it.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 显示下载信息
                        Toast.makeText(NewHaveTitleWebViewActivity.this,
                                "下载成功", Toast.LENGTH_SHORT).show();
                        String filePath = (String) msg.obj;
                        // 用意图打开
                        Intent intent = FileOpenUtil.getOpenFileIntent(
                                NewHaveTitleWebViewActivity.this, filePath);
                        // FileOpenUtil may give back no intent, and then nothing is launched after
                        // the toast.
                        if (intent != null) {
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // 显示下载信息
                        Toast.makeText(NewHaveTitleWebViewActivity.this,
                                "下载失败，请从试。", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        showProgressDialog();
                        break;
                    case 4:
                        closeProgressDialog();
                }
                super.handleMessage(msg);
            }
        };

        myWebView = (WebView) findViewById(R.id.webview_newhavetitlewebview);

        // 自定义Title
        mRlTitle = (RelativeLayout) findViewById(R.id.html_rl_title);
        //返回按钮
        back = (ImageButton) findViewById(R.id.html_btn_back);
        // Steps back through the WebView history first and closes the activity only when there is
        // nothing left to go back to.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        //关闭按钮
        close = (ImageView) findViewById(R.id.html_btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.html_tv_title);


        more = (ImageView) findViewById(R.id.imagebutton_newhavetitlewebview_more);
        mTv_more = (TextView) findViewById(R.id.tv_newhavetitlewebview_more);
        adapter = new BottomPupWinAdapter(this, list);
        // The screen size sets the popup's width and the vertical offset used when the popup is
        // shown.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        defaultDisplayWidth = defaultDisplay.getWidth();
        defaultDisplayHeight = defaultDisplay.getHeight();

        // 读取本地登录配置信息
        mSPUserInfo = InfoUtils.getSPUserInfo(this);


        // Every key is optional. The flags are compared with "1" by string equality, so a missing
        // or other value hides that element.
        if (intent != null) {
            String json = intent.getStringExtra("json");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = JSON.parseObject(json);
                //是否需要设置样式
                String useTitle = jsonObject.getString("useTitle");
                if ("1".equals(useTitle)) {
                    mRlTitle.setVisibility(View.VISIBLE);
                    title.setText(jsonObject.getString("title"));
                    String backButton = jsonObject.getString("backButton");
                    if ("1".equals(backButton)) {
                        back.setVisibility(View.VISIBLE);
                    } else {
                        back.setVisibility(View.GONE);
                    }
                    String closeButton = jsonObject.getString("closeButton");
                    if ("1".equals(closeButton)) {
                        close.setVisibility(View.VISIBLE);
                    } else {
                        close.setVisibility(View.GONE);
                    }

                }

                String urlType = jsonObject.getString("urlType");
                String url = jsonObject.getString("url");
                // Example: urlType "01" with url "a/b.html" gives Const.SERVICE.URL_H5_ONLINE
                // followed by "a/b.html". Any other urlType leaves mUrl unset.
                if ("01".equals(urlType)) {
                    // 拼接线上H5地址
                    mUrl = Const.SERVICE.URL_H5_ONLINE + url;
                } else if ("02".equals(urlType)) {
                    // 直接使用完整地址
                    mUrl = url;
                }

                //设置右上角按钮
                final JSONArray array = JSONArray.parseArray(jsonObject
                        .getString("menuArray"));
                // More than one entry fills the popup list behind the "more" icon. Exactly one
                // entry becomes a text button. An empty or missing array hides the icon.
                if (array != null && array.size() > 1) {
                    size = array.size();
                    for (int i = 0; i < array.size(); i++) {
                        final JSONObject object = array.getJSONObject(i);
                        TopBarBean topBarBean1 = new TopBarBean(object
                                .getString("name"), object.getString("iconUrl"),
                                object.getString("funcation"), object
                                .getString("params"));

                        // Only this bean, built from btnName, btnFun and btnParam, goes into the
                        // list; the popup's item handler later reads its function and params.
                        TopBarBean topBarBean = new TopBarBean(object
                                .getString("btnName"), "", object
                                .getString("btnFun"),
                                object.getString("btnParam"));
                        list.add(topBarBean);
                    }
                    adapter.setList(list);
                    more.setVisibility(View.VISIBLE);
                } else if (array != null && array.size() == 1) {
                    more.setVisibility(View.GONE);
                    mTv_more.setVisibility(View.VISIBLE);
                    mTv_more.setText(array.getJSONObject(0).getString("btnName"));
                    mTv_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String btnFun = array.getJSONObject(0).getString(
                                    "btnFun");
                            String btnParam = array.getJSONObject(0).getString(
                                    "btnParam");
                            // In this startup version of the single button, only sys_share and
                            // sys_shareTemp are acted on; any other btnFun does nothing.
                            if ("sys_share".equals(btnFun)) {

                                sys_share(btnParam);
                            } else if ("sys_shareTemp".equals(btnFun)) {
                                sys_shareTemp();
                            }
                        }
                    });
                } else {
                    more.setVisibility(View.GONE);
                }

            }
        }

        // Height is one row of 165 px per entry, plus one more row and 30 px. Example: three
        // entries give (3 + 1) * 165 + 30 = 690; with no multi-entry menu it is 195. Later menu
        // changes from onListener do not resize it.
        bottomPopuWindow = new BottomPopuWindow(this, defaultDisplayWidth,
                (size + 1) * 165 + 30);

        init(mUrl);
        moreClick();
    }

    /**
     * Applies every WebView setting, the JavaScript bridge and both clients before the final
     * loadUrl, so the first page already sees them.
     */
    private void init(String url) {
        myWebView.getSettings().setJavaScriptEnabled(true);
        // 灵敏触屏
        myWebView.requestFocus(View.FOCUS_DOWN);
        // 设置后JS才能打开新窗口
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        // 设置缓存大小（8M）
        myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        myWebView.getSettings().setDatabaseEnabled(true);
        // 设置缓存路径
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        myWebView.getSettings().setGeolocationEnabled(true);

        myWebView.getSettings().setAppCachePath(dir);
        myWebView.getSettings().setGeolocationDatabasePath(dir);
        // 启用应用缓存
        myWebView.getSettings().setAppCacheEnabled(true);
        // 设置是否显示缩放控制工具，默认不显示
        myWebView.getSettings().setBuiltInZoomControls(true);

        // 设置是否允许WebView使用File协议，默认已经设为请允许
        myWebView.getSettings().setAllowFileAccess(true);

        // 低版本系统下设置软件渲染层
        setAddSpeed(myWebView);

        myWebView.requestFocus();
        // 设置支持Zoom缩放页面
        myWebView.getSettings().setSupportZoom(true);
        // 设置页面尺寸模式
        myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 是否支持内置的缩放机制
        myWebView.getSettings().setBuiltInZoomControls(true);

        // 设置WebView与HTML页面的接口
        myPhone = new MyPhone(this, myWebView);
        myPhone.setonGetH5JsonSuccessListener(this);
        // The same MyPhone object is exposed to page scripts under two global names, "MyPhone" and
        // "FundDetail".
        myWebView.addJavascriptInterface(myPhone, "MyPhone");
        // 将java中写的js添加到webview中
        myWebView.addJavascriptInterface(myPhone, "FundDetail");

        // Replaces the browser's alert box with the app's MyDialog.
        myWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                commonDialog = new MyDialog(NewHaveTitleWebViewActivity.this,
                        false);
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

                // The alert result is cancelled at once and true is returned, so the script
                // carries on without waiting for the user to tap the button.
                result.cancel();
                return true;
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {
            // Android 8.0 以下在当前webview中加载新链接
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose host differs from the starting page's host is passed to an external
                // app through ACTION_VIEW. Returning true stops the WebView from loading it, even
                // when no app can handle it.
                if (!TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                boolean result = false;
                // For a same-host link, versions below Android 8.0 load it here and report it as
                // handled. From 8.0 on, false lets the WebView load it itself.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    result = true;
                }

                return result;

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts the load of the page that raised the certificate
                // error.
                handler.cancel(); // 证书校验失败时中止连接
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each page start shows the shared dialog and each page finish hides it, so
                // redirects only re-show the same dialog.
                showProgressDialog();
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                closeProgressDialog();
            }
        });

        myWebView.loadUrl(url);
    }

    //显示加载对话框
    private void showProgressDialog() {
        // The dialog is created once and reused for every later show call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();
    }

    /**
     * 关闭加载对话框.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setAddSpeed(WebView webView) {
        // Only below API 20 does this switch the WebView to a software layer, calling setLayerType
        // through reflection. Any exception is printed and the default layer is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                Method method = webView.getClass().getMethod("setLayerType", int.class, Paint.class);
                if (method != null) {
                    method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called by MyPhone with JSON from the page, which may not be on the UI thread. The JSON is
     * parsed first and all view changes are posted with runOnUiThread.
     */
    @Override
    public void onListener(String json) {
        Log.e("setMenu", json.toString());
        final JSONObject jsonObject = JSON.parseObject(json);

        NewHaveTitleWebViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //设置标题栏
                String useTitle = jsonObject.getString("useTitle");
                if ("1".equals(useTitle)) {
                    mRlTitle.setVisibility(View.VISIBLE);
                    title.setText(jsonObject.getString("title"));
                    String backButton = jsonObject.getString("backButton");
                    if ("1".equals(backButton)) {
                        back.setVisibility(View.VISIBLE);
                    } else {
                        back.setVisibility(View.GONE);
                    }
                    String closeButton = jsonObject.getString("closeButton");
                    if ("1".equals(closeButton)) {
                        close.setVisibility(View.VISIBLE);
                    } else {
                        close.setVisibility(View.GONE);
                    }

                }

                // 设置右上角更多按钮内容
                final JSONArray array = jsonObject.getJSONArray("menuArray");
                if (array != null && array.size() > 1) {
                    size = array.size();
                    // The list is cleared before refilling, so repeated calls replace the popup
                    // entries instead of adding duplicates; adapter.setList then refreshes the
                    // shown rows.
                    list.clear();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        TopBarBean topBarBean = new TopBarBean(object.getString("btnName"), "", object.getString("btnFun"), object.getString("btnParam"));
                        list.add(topBarBean);
                    }
                    adapter.setList(list);
                    more.setVisibility(View.VISIBLE);
                } else if (array != null && array.size() == 1) {
                    more.setVisibility(View.GONE);
                    mTv_more.setVisibility(View.VISIBLE);
                    mTv_more.setText(array.getJSONObject(0).getString("btnName"));
                    // Unlike the startup version, any btnFun other than sys_share is run as a page
                    // JavaScript function with btnParam as one quoted string argument.
                    mTv_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String btnFun = array.getJSONObject(0).getString("btnFun");
                            String btnParam = array.getJSONObject(0).getString("btnParam"
                            );
                            if ("sys_share".equals(btnFun)) {

                                sys_share(btnParam);
                            } else {
                                // Example: btnFun "doIt" and btnParam "x" give
                                // javascript:doIt('x');.
                                myWebView.loadUrl("javascript:" + btnFun + "('" + btnParam + "');");
                            }

                        }
                    });
                } else {
                    more.setVisibility(View.GONE);
                }

            }
        });
    }


    private void moreClick() {
        // The focus listener is set again on every tap, so the popup closes once its content loses
        // focus. setFocusable(true) is needed before showing so that the content can take focus.
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomPopuWindow.getContentView().setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    bottomPopuWindow.dismiss();
                                }
                            }
                        });
                bottomPopuWindow.setFocusable(true);
                // Centred horizontally and pushed down by the full screen height, which places it
                // at the bottom edge.
                bottomPopuWindow.showAtLocation(v, Gravity.CENTER, 0,
                        defaultDisplayHeight);
                bottomPopuWindow.update();
            }
        });
    }

    /**
     * When online, pages whose host matches the one in Const.Html_Url.NO_CAR_INSURE are handed to
     * the page's own goBack(60) instead of the history. When offline, the history is always used.
     */
    @Override
    public void onBackPressed() {
        if (ConnectionUtil.isConn(this)) {
            // 有网络  如果webview中的页面能回退
            if (myWebView.canGoBack()) {
                String[] arr = myWebView.getUrl().split("/");
                String strUrl = "";
                if (arr != null && arr.length >= 3) {
                    strUrl = myWebView.getUrl().split("/")[2];
                }

                if (Const.Html_Url.NO_CAR_INSURE.split("/")[2].equals(strUrl)) {
                    // 页面引到了免费车险页面
                    myWebView.loadUrl("javascript:goBack(" + 60 + ");");
                } else {
                    // 回退
                    myWebView.goBack();
                }

            } else {
                finish();
            }

        } else {
            // 无网络  如果webview中的页面能回退
            if (myWebView.canGoBack()) {
                // 回退
                myWebView.goBack();
            } else {
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注意：页面关闭的时候加载about:blank 就可以停止js 的播放
        try {
            // Loading a blank page stops scripts and media still running in the page; any
            // exception here is ignored.
            myWebView.loadUrl("about:blank");
        } catch (Exception e) {
        }
    }


    /**
     * @Title: sys_share
     * @Description:调用js分享
     */
    private void sys_share(String params) {
        // Expects params JSON with platform as comma-separated integers plus the share fields.
        // Example: "1,3" becomes {1, 3}. A non-numeric entry makes parseInt throw.
        JSONObject json = JSONObject.parseObject(params);
        String postUrl = json.getString("postUrl");
        JSONObject postParam = json.getJSONObject("postParam");
        Log.e("postParam", (postParam == null ? null : postParam.toJSONString()) + "!!!");

        // The POST is only made when both postUrl and postParam are present. It runs
        // asynchronously and the share below does not wait for it.
        if (!TextUtils.isEmpty(postUrl) && postParam != null) {
            toPostParm(postUrl, postParam);
        }

        String[] platform = json.getString(
                "platform").split(",");
        int[] plat = new int[platform.length];
        for (int i = 0; i < plat.length; i++) {
            plat[i] = Integer.parseInt(platform[i]);
        }
        myPhone.share(
                plat,
                json.getString("shareTitle"),
                json.getString("shareText"),
                json.getString("imageUrl"),
                json.getString("shareUrl"),
                json.getString("shareType"),
                json.getString("shortMsgText"),
                json.getString("phoneNo"));
    }


    /**
     * 向后台请求内容，之后再分享
     *
     * @param url
     * @param postParam
     */
    private void toPostParm(String url, JSONObject postParam) {

        AjaxParams params = new AjaxParams();
        // The map is used only for its key set. Each value is read back with getString, so a
        // nested value is sent as its JSON text.
        Map<String, String> maps = (Map) JSON.parse(postParam.toJSONString());

        for (String key : maps.keySet()) {
            String obj = postParam.getString(key);
            params.put(key, obj);
        }

        // 掉接口
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCharset("UTF_8");
        // The outcome is only logged, and nothing else depends on success or failure.
        finalHttp.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("TAG", "======");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("TAG", strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Every share field comes from the saved user-info preferences and defaults to an empty string
     * when missing, so a missing URL still produces a query string.
     */
    private void sys_shareTemp() {
        String imgUrl = mSPUserInfo.getString("share_imgUrl", "");
        String title = mSPUserInfo.getString("share_title", "");
        String uid = mSPUserInfo.getString("share_uid", "");
        String url = mSPUserInfo.getString("share_url", "");
        String desc = mSPUserInfo.getString("share_desc", "");
        String activityCode = mSPUserInfo.getString("share_activityCode", "");
        String orgCode = mSPUserInfo.getString("userOrgCode", "");

        String agentCode = mSPUserInfo.getString("userId", "");
        String agentName = mSPUserInfo.getString("userName", "");
        String userType = mSPUserInfo.getString("userType", "");
        String boundCode = mSPUserInfo.getString("userBoundCode", "");


        ShareTempBean bean = new ShareTempBean(agentCode, userType, boundCode, orgCode, "81");

        String productParam = JSON.toJSONString(bean);
        int[] share = {3, 4};
        // The product parameter is the ShareTempBean serialised to JSON and appended after the
        // other query fields.
        String param = "channel=12&uid=" + uid + "&orgcode=" + orgCode
                + "&agentcode=" + agentCode + "&agentname=" + agentName
                + "&activityCode=" + activityCode + "&productParam=" + productParam;
        if (-1 == url.indexOf("?")) {
            url = url + "?" + param;
        } else {
            url = url + "&" + param;
        }
        Log.e("sys_shareTemp", "url:" + url);
        ShareUtils.showShare(this, share, title, desc, imgUrl, url, "WEBPAGE", "", "");

    }

    /**
     * Inner class that uses the activity's adapter and list and sets its listView field, so the
     * activity's methods and this popup work on the same ListView.
     */
    public class BottomPopuWindow extends PopupWindow {
        private View mView;
        private final Button cancel_btn;

        public BottomPopuWindow(Context context, int width, int height) {
            mView = LayoutInflater.from(context).inflate(
                    R.layout.popwindow_centerbottom, null);
            // The empty ViewStub is added as a list header, which shifts every menu row down by
            // one position.
            ViewStub viewStub = new ViewStub(context);
            //popupwindow的layout
            View footview = LayoutInflater.from(context).inflate(
                    R.layout.footview_popuwind, null);

            listView = (ListView) mView.findViewById(R.id.listview_popwindow);

            cancel_btn = (Button) footview
                    .findViewById(R.id.item_popupwindows_cancel);

            // The adapter is attached before the header and footer are added.
            listView.setAdapter(adapter);

            setContentView(mView);
            setWidth(width);
            setHeight(height);
            // 设置外部可点击
            setBackgroundDrawable(new ColorDrawable(0));

            // 列表加入头部和底部（底部含取消按钮）
            listView.addHeaderView(viewStub);
            listView.addFooterView(footview);
            //添加点击监听，取消按钮的监听
            cancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Positions map as follows: 0 is the header, 1 to list.size() are menu entries, and
            // list.size() + 1 is the footer with the cancel button. Example: with three entries,
            // position 2 runs list.get(1) and position 4 is ignored.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position 0 为头部视图，末尾为底部视图，不处理
                    if (position == 0 || position > list.size()) {

                    } else {
                        TopBarBean bean = list.get(position - 1);
                        if (bean != null) {
                            String funcation = bean.getFuncation();
                            String params = bean.getParams();
                            if ("sys_share".equals(funcation)) {
                                sys_share(params);
                            } else if ("sys_back".equals(funcation)) {
                                sys_back();
                            } else if ("sys_close".equals(funcation)) {
                                sys_close();
                            } else if ("setMenu".equals(funcation)) {
                                setMenu(params);
                            }

                        }
                    }

                }
            });

        }

    }

    /**
     * @Title: sys_back
     * @Description:关闭当前< webview >并返回到上一页面
     */
    private void sys_back() {
        // The back, close and setMenu actions are all handed to MyPhone, which holds the WebView
        // passed to it in init.
        myPhone.goBack();
    }

    /**
     * @Title: sys_close
     * @Description:关闭< webview >以及相关实例栈
     */
    private void sys_close() {
        myPhone.close();
    }

    /**
     * @Title: setMenu
     * @Description:设置右上角按钮组
     */
    private void setMenu(String params) {
        // When MyPhone reports new menu JSON, the result comes back through onListener.
        myPhone.setMenu(params);
    }


}

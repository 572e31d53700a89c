/*
 * Hosts a WebView page and exposes a Java bridge named "Myphone" to its JavaScript. Through the
 * bridge the page can scan ID cards, start payments, call or text numbers, share links, query the
 * local database and open other pages. Results go back to the page by loading "javascript:" URLs
 * that call a function the page names. Intent extras from the launcher give the start URL and say
 * which title-bar parts show. onActivityResult sends results from the scanner (request 0), the
 * speech screen (request 100) and the transaction app (request 1000) back to the page. Scan
 * progress is kept in the entry and scancallback fields, which scanIDCard and onActivityResult
 * share.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.share.ShareUtils;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;
import com.test.alipaylib.PayOrderInfoBean;
import com.test.alipaylib.PayUtils;
import com.ums.AppHelper;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.idcard.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the title bar's back and close buttons, which are handled in
 * onClick.
 */
public class WebViewNewPayActivity extends Activity implements View.OnClickListener {

    private WebView myWebView;
    private Context mContext = this;
    private MyDialog myDialog;
    private SharedPreferences mSPUserInfo;
    /**
     * Holds the ID card data built across two scans: it is created when the front side is read,
     * completed by the back side, and set back to null once it has been handed to the page.
     */
    private JSONObject entry;
    /**
     * Name of the page's JavaScript function that receives the scanned card JSON; set by
     * scanIDCard and read in onActivityResult.
     */
    private String scancallback;
    private RelativeLayout mTitleLayout;
    private Button mBtnClose;
    private TextView mTxtTitle;
    private ImageButton mBtnBack;

    /**
     * The three isHave flags are "01" (show) or "02" (hide) strings from the intent; any other
     * value, null included, leaves the visibility set in the layout.
     */
    private String strIsHaveTitle;
    private String strIsHaveGoBack;
    private String strIsHaveClose;
    private String strTitle;
    /**
     * Host of the first URL loaded; shouldOverrideUrlLoading compares every link against it to
     * decide whether the link stays inside the WebView.
     */
    private String mStartHost;
    /**
     * 进度对话框
     */
    private ProgressDialog progressDialog;

    /**
     * 扫描结果类型
     */
    private int type;


    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpaywebview);
        mSPUserInfo = InfoUtils.getSPUserInfo(this);
        String url = null;
        if (getIntent() != null) {
            // Reads the start URL, the title and the three visibility flags; when url is missing,
            // init later skips all WebView setup and nothing is loaded.
            url = getIntent().getExtras().getString("url");
            strTitle = getIntent().getExtras().getString("title");
            strIsHaveTitle = getIntent().getExtras().getString("isHaveTitle");
            strIsHaveGoBack = getIntent().getExtras().getString("isHaveGoBack");
            strIsHaveClose = getIntent().getExtras().getString("isHaveClose");
        }
        Log.d("TAG", "newPayActivity/url=" + url);
        // initViews must run after the flag fields are read, because it applies them; init comes
        // last because it needs the layout to be set.
        initViews();
        init(url);
    }

    private void initViews() {
        /**
         * 标题
         */
        mTitleLayout = (RelativeLayout) findViewById(R.id.newpayhtml_rl_title);
        // "01" shows the bar, "02" removes it from the layout; other values keep the layout
        // default.
        if ("01".equals(strIsHaveTitle)) {
            mTitleLayout.setVisibility(View.VISIBLE);
        } else if ("02".equals(strIsHaveTitle)) {
            mTitleLayout.setVisibility(View.GONE);
        }
        /**
         * 返回按钮
         */
        mBtnBack = (ImageButton) findViewById(R.id.newpayhtml_btn_back);
        mBtnBack.setOnClickListener(this);
        if ("01".equals(strIsHaveGoBack)) {
            mBtnBack.setVisibility(View.VISIBLE);
        } else if ("02".equals(strIsHaveGoBack)) {
            // INVISIBLE hides the button but keeps its space in the layout, unlike the GONE used
            // for the whole bar.
            mBtnBack.setVisibility(View.INVISIBLE);
        }
        /**
         * 标题
         */
        mTxtTitle = (TextView) findViewById(R.id.newpayhtml_txt_title);
        mTxtTitle.setText(strTitle);
        /**
         * 关闭
         */
        mBtnClose = (Button) findViewById(R.id.newpayhtml_btn_close);
        mBtnClose.setOnClickListener(this);
        if ("01".equals(strIsHaveClose)) {
            mBtnClose.setVisibility(View.VISIBLE);
        } else if ("02".equals(strIsHaveClose)) {
            mBtnClose.setVisibility(View.INVISIBLE);
        }
    }

    public void init(String url) {
        if (url != null && url.length() > 0) {
            myWebView = (WebView) findViewById(R.id.newpayhtml_webview);
            mStartHost = Uri.parse(url).getHost();
            myWebView.getSettings().setJavaScriptEnabled(true);
            // Every @JavascriptInterface method of JavaScriptObj becomes callable from page script
            // as window.Myphone.<method>(...).
            myWebView.addJavascriptInterface(new JavaScriptObj(), "Myphone");
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            myWebView.getSettings().setDefaultTextEncodingName("utf-8");

            // This plain client is replaced by the alert-handling client set further down; only
            // the last setWebChromeClient call takes effect.
            myWebView.setWebChromeClient(new WebChromeClient());
            myWebView.getSettings().setDomStorageEnabled(true);
            // Caps the app cache at 8 MB: 1024 * 1024 * 8 = 8,388,608 bytes.
            myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            String appCachePath = getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            myWebView.getSettings().setAppCachePath(appCachePath);
            myWebView.getSettings().setAllowFileAccess(true);
            myWebView.getSettings().setAppCacheEnabled(true);
            myWebView.requestFocus();
            myWebView.requestFocusFromTouch();
            //设置起始缩放大小
            myWebView.getSettings().setSupportZoom(true);
            myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A link whose host differs from mStartHost is handed to another app through
                    // ACTION_VIEW, and returning true stops the WebView from loading it. For
                    // example, with a start host h1, a link to host h2 leaves this screen, while a
                    // link on h1 stays in it.
                    if (!TextUtils.equals(mStartHost, Uri.parse(url).getHost())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // When no app can open the link, the error is only printed and the
                            // current page stays as it is.
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Same-host links stay in the WebView either way: from API 26 on, returning
                    // false lets the WebView load the link itself; below that it is loaded
                    // explicitly and true is returned.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        return false;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

            });
            // Shows the page's alert() text in a MyDialog titled "提示" with a single "确定" button
            // instead of the system alert.
            myWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, final String message,
                                         final JsResult result) {
                    // A new dialog is created for each alert and stored in the myDialog field,
                    // replacing the reference to any earlier one.
                    myDialog = new MyDialog(WebViewNewPayActivity.this, false);
                    myDialog.setTitle("提示");
                    myDialog.setMessage(message);
                    myDialog.setLeftButtontext("确定");

                    myDialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                            myDialog.dismiss();
                        }
                    });
                    myDialog.show();
                    // Calling cancel at once lets the page's alert() call return straight away,
                    // without waiting for the dialog's button to be pressed.
                    result.cancel();
                    return true;
                }
            });

            myWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key first steps back through the WebView history; the activity finishes only
        // when there is no earlier page.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Creates the dialog once and then reuses it; ShortLinkShare's onStart assigns a fresh dialog
     * to the same field.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(WebViewNewPayActivity.this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

    }

    /**
     * Does nothing when no dialog has ever been created.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * WebView calls these methods on a background thread rather than the UI thread, so the methods
     * that touch myWebView post that work with runOnUiThread.
     */
    public class JavaScriptObj {

        /**
         * 扫描回调
         *
         * @param callback
         */
        @JavascriptInterface
        public void scanIDCard(String callback) {
            // Saves the callback name so that onActivityResult, case 0, can deliver the card data
            // once both sides have been scanned.
            scancallback = callback;
            /**
             * 扫描身份证
             */
            CaptureActivity.hardwareSupportCheck();
            Intent sendIntent = new Intent(WebViewNewPayActivity.this, CaptureActivity.class);
            // ShouldFront true asks the scanner for the front side first; request code 0 routes
            // its result to the ID-card branch of onActivityResult.
            sendIntent.putExtra("ShouldFront", true);
            startActivityForResult(sendIntent, 0);
        }

        @JavascriptInterface
        public void bound(String boundCode, String boundName, String channelCode, String orgCode, String orgName) {
            // Each value gets its own edit and a synchronous commit, so the five keys are written
            // one after another.
            mSPUserInfo.edit().putString("userBoundCode", boundCode).commit();
            mSPUserInfo.edit().putString("userBoundName", boundName).commit();
            mSPUserInfo.edit().putString("userChannelCode", channelCode).commit();
            mSPUserInfo.edit().putString("userOrgCode", orgCode).commit();
            mSPUserInfo.edit().putString("userOrgName", orgName).commit();
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        /**
         * 返回按钮
         */
        @JavascriptInterface
        public void goBack() {
            // The WebView history may only be read and changed on the UI thread, hence the post.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        /**
         * 点击话筒跳转到识别界面
         *
         * @param jsName
         */
        @JavascriptInterface
        public void goToTalk(String jsName) {
            Log.d("TAG--MyPhone", "goToTalk");
            // Opens SpeechActivity with flag 1 and the callback name; request code 100 makes
            // onActivityResult call that function with the "result" extra.
            Intent intent = new Intent(WebViewNewPayActivity.this, SpeechActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("jsName", jsName);
            startActivityForResult(intent, 100);
        }

        /**
         * 落实保险-催件-发送短信
         *
         * @param phoneNumber  电话号码
         * @param name         姓名
         * @param carNumber    车牌号
         * @param date         到期时间
         * @param salesNumber  专属电话
         * @param salesName    专属顾问
         */
        @JavascriptInterface
        public void sendMessage(String phoneNumber, String name, String carNumber, String date, String salesNumber, String salesName) {
            //URL解码
            String finalName = null;
            String finalCarNumber = null;
            String finalDate = null;
            String finalSalesNumber = null;
            String finalSalesName = null;
            // Text from the page arrives URL-encoded; for example "A%20B" decodes to "A B", and a
            // '+' also becomes a space. phoneNumber is used as it arrives and is not decoded.
            try {
                finalName = URLDecoder.decode(name, "UTF-8");
                finalCarNumber = URLDecoder.decode(carNumber, "UTF-8");
                finalDate = URLDecoder.decode(date, "UTF-8");
                finalSalesNumber = URLDecoder.decode(salesNumber, "UTF-8");
                finalSalesName = URLDecoder.decode(salesName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Without SEND_SMS the permission is requested (request code 1) and no message is
            // composed; the page has to call again after the user grants it.
            if (ContextCompat.checkSelfPermission(WebViewNewPayActivity.this,
                    Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewNewPayActivity.this, new String[]{Manifest.permission.SEND_SMS}, 1);
            } else {
                Intent intent = new Intent();
                // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and body
                // filled in; the user still sends the message there.
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + phoneNumber));
                intent.putExtra("sms_body", finalName + "您好，您的爱车" + finalCarNumber + "保险将于" + finalDate + "到期，请您尽快拨打电话" + finalSalesNumber + "，联系您的专属保险顾问" + finalSalesName + "获取优惠报价。【中国人寿财险】");
                startActivity(intent);
            }
        }

        /**
         * 调起支付宝支付
         *
         * @param request
         */
        @JavascriptInterface
        public void goToAliPay(String request) {
            //{"title":"","desc":"","price":"0.01","orderId":""}
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(request);
            // Expects the JSON shape shown above; price is read as a double, so "0.01" becomes
            // 0.01.
            String title = obj.getString("title");
            String desc = obj.getString("desc");
            String orderId = obj.getString("orderId");
            double price = obj.getDouble("price");
            PayOrderInfoBean orderInfoBean = new PayOrderInfoBean();
            orderInfoBean.setOrderTitle(title);
            orderInfoBean.setOrderDesc(desc);
            orderInfoBean.setOrderId(orderId);
            orderInfoBean.setOrderTotalPrice(price);
            PayUtils.aliPay(WebViewNewPayActivity.this, orderInfoBean, null);
        }

        @JavascriptInterface
        public void isHaveAliPay() {
            //"1"支持支付宝  "2"不支持支付宝
            String flag;
            // Reports "1" when CheckUtil finds the pay app installed and "2" when it does not.
            if (CheckUtil.checkAliPayInstalled(WebViewNewPayActivity.this)) {
                flag = "1";
            } else {
                flag = "2";
            }
            final String result = flag;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is inserted without quotes, so the page's isAliPay receives the
                    // number 1 or 2.
                    myWebView.loadUrl("javascript:isAliPay(" + result + ")");
                }
            });
        }

        @JavascriptInterface
        public void queryLocalData(String requestJson) {
            //包含 funName（回调函数名称） 查询类型（queryType）   查询条件（queryKey） ，
            // 页码（pageNo） ，每页条数（pageSize）
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(requestJson);
            // funName names the page function that will receive the query result.
            final String name = obj.getString("funName");
            String type = obj.getString("queryType");
            String queryKey = obj.getString("queryKey");
            String pageNo = obj.getString("pageNo");
            String pageSize = obj.getString("pageSize");
            // The arguments are passed in the order queryKey, pageNo, pageSize, type, which
            // differs from their order in the request JSON.
            com.alibaba.fastjson.JSONObject fianlObj = DBUtils.queryForAllSerch(WebViewNewPayActivity.this, queryKey, pageNo, pageSize, type);
            final String result = fianlObj.toJSONString();
            //绘制表格
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is inserted as a JSON object literal; with funName "draw" the
                    // page runs draw({...}).
                    myWebView.loadUrl("javascript:" + name + "(" + result + ")");
                }
            });
        }

        /**
         * 拨打电话
         *
         * @param mPhoneNumber 电话号码
         * @param onlyCall     如果传true 只能打电话，否则 可发短信 打电话
         */
        @JavascriptInterface
        public void phoneCall(final String mPhoneNumber, boolean onlyCall) {
            // A null or empty number does nothing at all: no dialog is shown.
            if (!TextUtils.isEmpty(mPhoneNumber)) {
                // When onlyCall is false, a two-button dialog offers SMS on the left and a call on
                // the right; otherwise a one-button dialog offers only the call.
                if (!onlyCall) {
                    final MyDialog dialog = new MyDialog(WebViewNewPayActivity.this);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("发短信");
                    dialog.setRightButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without the permission it is requested and the dialog is still
                            // dismissed, so the user must tap the number again after granting it.
                            if (ContextCompat.checkSelfPermission(WebViewNewPayActivity.this,
                                    Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(WebViewNewPayActivity.this, new String[]{Manifest.permission.SEND_SMS}, 1);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("smsto:" + mPhoneNumber));
                                // Uses a fixed greeting text as the message body instead of text
                                // from the page.
                                intent.putExtra("sms_body", "每一年，都有这样一个特殊的日子，完全属于您。因为这一天，是您的生日。请收下中国人寿财险真心的祝福，" +
                                        "愿您在新的一年健康快乐。祝您生日快乐。");
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(WebViewNewPayActivity.this,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(WebViewNewPayActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                Intent intent = new Intent();
                                // ACTION_CALL places the call directly instead of only opening the
                                // dialer, which is why CALL_PHONE is checked first.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + mPhoneNumber));

                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Built with the false argument, as in onJsAlert, and only the left button is
                    // configured.
                    final MyDialog dialog = new MyDialog(WebViewNewPayActivity.this, false);
                    dialog.setTitle("请选择");
                    dialog.setLeftButtontext("打电话");
                    dialog.setisCancle(true);
                    dialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(WebViewNewPayActivity.this,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(WebViewNewPayActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + mPhoneNumber));

                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }

        @JavascriptInterface
        public void share(int[] share, String title, String text, String imageUrl, String url, String type, String shortMsgText, String phoneNo) {
            // Passes every argument unchanged to ShareUtils.showShare.
            ShareUtils.showShare(WebViewNewPayActivity.this, share, title, text, imageUrl, url, type, shortMsgText, phoneNo);
        }

        @JavascriptInterface
        public void ShortLinkShare(final int[] share, final String title, final String text, final String imageUrl, String url, final String type, final String shortMsgText, final String phoneNo) {
            Log.d("TAG", url);
            // A null url does nothing. Otherwise the long URL is posted as {"url_long": url} in
            // the form field requestJson, and the shortened link the server returns is shared in
            // its place.
            if (url != null) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("url_long", url);
                AjaxParams params = new AjaxParams("requestJson", jsonObject.toString());
                Log.e("请求地址", Const.SERVICE.GSTC_PAYMENT_URL);
                Log.e("requestJson", jsonObject.toString());
                FinalHttp mFinalHttp = new FinalHttp();
                mFinalHttp.configCharset("UTF_8");
                mFinalHttp.post(Const.SERVICE.GSTC_PAYMENT_URL, params, new AjaxCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A new spinner dialog is created for every request; it can be cancelled
                        // with the back key, and it is closed in both onFailure and onSuccess.
                        progressDialog = new ProgressDialog(WebViewNewPayActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                        progressDialog.setMessage("生成短链接中，请稍候！");
                        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
                        progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
                        progressDialog.show();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        // On a network failure the user only sees a toast, and nothing is shared.
                        Toast.makeText(WebViewNewPayActivity.this, "生成短链接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        if (response != null) {
                            String data = response.toString();
                            Log.e("短链接", "onSuccess: " + data);
                            com.alibaba.fastjson.JSONObject person = com.alibaba.fastjson.JSONObject.parseObject(data);
                            String responseCode = person.getString("response_code");
                            // A response_code other than Const.SERVICE_RESPONSE_SUCCEED shows the
                            // server's error_message. On success, result_shareUrl becomes the
                            // shared URL and is also appended to shortMsgText; for example "See: "
                            // plus link X gives "See: X".
                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                                Toast.makeText(WebViewNewPayActivity.this, person.getString("error_message"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                                    ShareUtils.showShare(WebViewNewPayActivity.this, share, title, text, imageUrl, person.getString("result_shareUrl"), type, shortMsgText + person.getString("result_shareUrl"), phoneNo);
                                }
                            }
                        }
                    }

                });
            }
        }

        @JavascriptInterface
        public void getLoaction(String jsName) {
            // The WebView is handed over along with jsName so that CommonUtils can deliver the
            // location to that page function.
            CommonUtils.getLocation(WebViewNewPayActivity.this, jsName, myWebView);
        }

        @JavascriptInterface
        public void vehicleInsurance(String typeCode, String serialNumber, String urlORPath) {
            // Opens the offline page under the key "vehicleInsurance" with the "02" flag and empty
            // strings for the last three arguments.
            FunctionActionUtils.offLineHtml(WebViewNewPayActivity.this, "vehicleInsurance", typeCode, serialNumber, urlORPath, "02", "", "", "");
        }

        /**
         * 页面跳转
         *
         * @param url           url
         * @param isHaveTitle   是否有标题  01、有   02 无
         * @param title         标题  如果 isHaveTitle =01  则有值
         * @param isHaveGoBack  是否有返回按钮  01、有   02 无  如果 isHaveTitle =01  则有值
         * @param isHaveClose   是否有关闭按钮  01、有   02 无  如果 isHaveTitle =01  则有值
         * @param remark        备注
         */
        @JavascriptInterface
        public void findPage(String url, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose, String remark) {
            // "01" opens the URL with a title bar built from title, isHaveGoBack and isHaveClose;
            // "02" opens it without a bar and ignores those fields. Any other value opens nothing,
            // and remark is never used.
            if ("01".equals(isHaveTitle)) {
                FunctionActionUtils.onLineHtmlHaveTitle(WebViewNewPayActivity.this, url, "", title, isHaveGoBack, isHaveClose);
            } else if ("02".equals(isHaveTitle)) {
                FunctionActionUtils.onLineHtmlNOtitle(WebViewNewPayActivity.this, url, "");
            }
        }

        /**
         * 跳转到银联支付
         *
         * @param data
         */
        @JavascriptInterface
        public void goToYlPay(String data) {

            com.alibaba.fastjson.JSONObject jsondata = com.alibaba.fastjson.JSONObject.parseObject(data);

            String transId = jsondata.getString("transId");
            String appName = jsondata.getString("appName");

            JSONObject json = new JSONObject();
            // Only the transId "缴费" fills the request with amt, policyNo, channelNo, merchantNo
            // and terminalNo; any other transId sends an empty JSONObject.
            if (transId.equals("缴费")) {
                String money = jsondata.getString("amt");
                String policyNo = jsondata.getString("policyNo");
                String channelNo = jsondata.getString("channelNo");
                String merchantNo = jsondata.getString("merchantNo");
                String terminalNo = jsondata.getString("terminalNo");

                try {
                    json.put("amt", money);
                    json.put("policyNo", policyNo);
                    json.put("channelNo", channelNo);
                    json.put("merchantNo", merchantNo);
                    json.put("terminalNo", terminalNo);
                } catch (JSONException e) {
                    // A failed put is only printed, and the request is still sent with whatever
                    // fields were already added.
                    e.printStackTrace();
                }
            }
            // Results that come back under request code 1000 are parsed in onActivityResult with
            // AppHelper.filterTransResult.
            AppHelper.callTrans(WebViewNewPayActivity.this, appName, transId, json);

        }

        //针对 JS传递数据，关闭页面并回传
        @JavascriptInterface
        public void closeAndTransferData(String jsName, String data) {

            // Gives jsName and data back to the activity that started this one for a result, with
            // RESULT_OK, and then closes this screen.
            Intent intent = new Intent();
            intent.putExtra("jsName", jsName);
            intent.putExtra("data", data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            /**
             * 返回按钮
             */
            case R.id.newpayhtml_btn_back:
                // Same behaviour as the back key: go back in the WebView history, or finish when
                // there is no earlier page.
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
                break;
            /**
             * 关闭按钮
             */
            case R.id.newpayhtml_btn_close:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled scan or call, are ignored without
        // any message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //扫描身份证
                case 0:
                    // The ID card scan takes two steps. A type 1 result (front side) creates entry
                    // and opens the scanner again for the back side. A type 2 result adds the
                    // validity period and issuing office, then delivers entry. A type 0 result, or
                    // a result with no extras, fills those two fields with empty strings and
                    // delivers the front data alone.
                    if (data != null) {
                        //获取扫描身份证的信息
                        Bundle bud = data.getExtras();
                        try {
                            // This branch runs when the back-side scan returns without extras
                            // after a front side has been read.
                            if (bud == null && entry != null) {
                                entry.put("valid", "");//有效期
                                entry.put("issue", "");//发证机关
                                // onActivityResult already runs on the UI thread, so runOnUiThread
                                // runs this block at once rather than queuing it.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (entry != null) {
                                            // An empty callback name keeps entry instead of
                                            // delivering it; otherwise entry is inserted as a JSON
                                            // object literal into the call.
                                            if (!"".equals(scancallback)) {
                                                myWebView.loadUrl("javascript:" + scancallback + "(" + String.valueOf(entry) + ")");
                                                // Clearing entry makes the next scan start from a
                                                // fresh front side.
                                                entry = null;
                                            }
                                        } else {
                                            Toast.makeText(WebViewNewPayActivity.this, "扫描信息失败，请重新扫描", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // Returns early so that the extras-based branches below do not
                                // run.
                                return;
                            }

                            /**
                             * 获取识别信息之后的操作
                             */
                            if (bud != null) {
                                EXIDCardResult content = null;
                                // The scanner puts its parsed result under this key in the extras.
                                content = bud.getParcelable("dalravex.idcard.scanResult");
                                if (null != content) {
                                    type = content.type;
                                    if (type == 1) {//有正面头像
                                        entry = new JSONObject();
                                        entry.put("name", content.name);
                                        entry.put("code", content.cardnum);
                                        entry.put("gender", content.sex);
                                        entry.put("address", content.address);
                                        entry.put("nation", content.nation);
                                        Log.e("entry", entry.toString());
                                        CaptureActivity.hardwareSupportCheck();                 // 判断硬件是否支持，且必须调用
                                        Intent sendIntent = new Intent(WebViewNewPayActivity.this, CaptureActivity.class);
                                        sendIntent.putExtra("ShouldFront", false);
                                        // Request code 0 again, so the back-side result comes back
                                        // into this same case.
                                        startActivityForResult(sendIntent, 0);
                                    } else if (type == 2) {
                                        // A back side that arrives without an earlier front entry
                                        // is ignored.
                                        if (entry != null) {
                                            entry.put("valid", content.validdate);//有效期
                                            entry.put("issue", content.office);//发证机关
                                            Log.e("entry", entry.toString());
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (entry != null) {
                                                        if (!"".equals(scancallback)) {
                                                            myWebView.loadUrl("javascript:" + scancallback + "(" + String.valueOf(entry) + ")");
                                                            entry = null;
                                                        }
                                                    } else {
                                                        Toast.makeText(WebViewNewPayActivity.this, "扫描信息失败，请重新扫描", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    } else if (type == 0) {
                                        if (entry != null) {
                                            entry.put("valid", "");//有效期
                                            entry.put("issue", "");//发证机关
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (entry != null) {
                                                        if (!"".equals(scancallback)) {
                                                            myWebView.loadUrl("javascript:" + scancallback + "(" + String.valueOf(entry) + ")");
                                                            entry = null;
                                                        }
                                                    } else {
                                                        Toast.makeText(WebViewNewPayActivity.this, "扫描信息失败，请重新扫描", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Errors from the JSON puts or from reading the result are only
                            // printed; the page gets no callback.
                            e.printStackTrace();
                        }
                    } else {
                        // A RESULT_OK with no data intent is reported as a failed scan.
                        Toast.makeText(WebViewNewPayActivity.this, "扫描信息失败，请重新扫描", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1000:
                    if (data != null) {
                        StringBuilder result = new StringBuilder();
                        // filterTransResult yields a map read here under the keys appName,
                        // transId, resultCode, resultMsg and transData.
                        Map<String, String> mapRes = AppHelper.filterTransResult(data);
                        result.append("appName:" + mapRes.get("appName") + "\r\n");
                        result.append("transId:" + mapRes.get("transId") + "\r\n");
                        result.append("resultCode:" + mapRes.get("resultCode") + "\r\n");
                        result.append("resultMsg:" + mapRes.get("resultMsg") + "\r\n");
                        result.append("transData:" + mapRes.get("transData") + "\r\n");

                        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                        // transData is parsed into a nested JSON object, so the page gets it as
                        // structured data rather than as a string.
                        com.alibaba.fastjson.JSONObject jsonData = com.alibaba.fastjson.JSONObject.parseObject(mapRes.get("transData"));

                        json.put("resultappName", mapRes.get("appName"));    //调用返回的应用名称
                        json.put("resultCode", mapRes.get("resultCode"));    //交易返回码
                        json.put("transData", jsonData);    //交易内容

                        // The "缴费" transaction reports to payResult and any other to goToPos. The
                        // JSON is wrapped in single quotes, so the page receives a string that it
                        // must parse, for example payResult('{"resultCode":...}').
                        if (mapRes.get("transId").equals("缴费")) {
                            myWebView.loadUrl("javascript:payResult('" + json.toString() + "')");
                        } else {
                            myWebView.loadUrl("javascript:goToPos('" + json.toString() + "')");
                        }

                    }
                    break;
                case 100:
                    if (data != null) {
                        // toJSONString turns the result text into a quoted, escaped JavaScript
                        // string, so a result of hello runs jsName("hello").
                        myWebView.loadUrl("javascript:" + data.getStringExtra("jsName") + "("
                                + com.alibaba.fastjson.JSON.toJSONString(data.getStringExtra("result")) + ")");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

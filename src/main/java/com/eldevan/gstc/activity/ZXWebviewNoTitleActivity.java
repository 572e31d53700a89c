/*
 * Hosts a full-screen WebView that loads a fixed start page and connects it to native features:
 * file and photo picking for page file inputs, camera capture, file downloads, external-app links,
 * JS alerts, and results from scan and face activities. init configures the WebView and installs
 * its chrome and view clients. A file-input request stores its callback in mUploadMessage or
 * newUploadMessage, and selectImage lets the user pick the gallery or the camera. onActivityResult
 * copies the chosen image into MediaStore and hands its URI back to the stored callback. Downloads
 * run on a worker thread that posts codes 1 to 4 to mHandler, which turns them into toasts,
 * progress-dialog changes and an open-file intent on the main thread, sharing the progress dialog
 * with page loads.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.ConnectionUtil;
import com.eldevan.gstc.util.FileOpenUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.ImageUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.MyDownLoadListener;
import com.eldevan.gstc.util.ProviderUtil;
import com.eldevan.gstc.widgets.MyDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity whose whole screen is the WebView from framework_webview; it also receives
 * unzip-finished events through onUnZipFinish. Most of its state is the pending file-chooser
 * callback and the camera target, which live between a page request and onActivityResult.
 */
@SuppressLint("SetJavaScriptEnabled")
@NBSInstrumented
public class ZXWebviewNoTitleActivity extends BaseActivity implements onUnZipFinishListener {
    /**
     * Request code for the gallery chooser started by chosePic; onActivityResult matches it as
     * case 0.
     */
    public static final int FILECHOOSER_RESULTCODE = 0;
    /**
     * Request code for the camera capture started by openCarcme, matched in onActivityResult with
     * photoUri as the fallback image source.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Request code whose result, like code 100, carries jsName and result extras that are passed
     * back to the page as a JavaScript call.
     */
    public static final int ToBarCode = 28;
    /**
     * Single-URI callback stored by the openFileChooser overloads; it is answered and then set to
     * null in onActivityResult or on cancel, so each request gets one answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser; between the two callbacks, the answering
     * code picks by SDK level, and Lollipop and above use this one.
     */
    private ValueCallback<Uri[]> newUploadMessage;
    /**
     * Dialog for the latest JS alert, kept in a field so its button listener can dismiss it.
     */
    private MyDialog commonDialog;

    /**
     * Records which chooser entry point fired last: 1 to 3 for the openFileChooser overloads by
     * parameter count, 4 for onShowFileChooser; chosePic widens the accepted type to any file only
     * for 1.
     */
    public int ANDROID = 0;
    private Context context = this;
    /**
     * Where the camera writes its photo; set by openCarcme and used when the camera result carries
     * no data URI.
     */
    private Uri photoUri;
    /**
     * Timestamp name set in onCreate in yyyyMMddHHmmss form, so every capture in one activity
     * instance targets the same DCIM file name plus .jpg.
     */
    private String filename;
    /**
     * DCIM folder on external storage, ending in a separator so openCarcme can append the file
     * name directly.
     */
    private String path = Environment.getExternalStorageDirectory()
            + File.separator
            + Environment.DIRECTORY_DCIM
            + File.separator;
    private WebView myWebView;
    private SharedPreferences sp;
    private ProgressDialog progressDialog;
    /**
     * Main-thread handler created in onCreate; the download thread posts its progress and result
     * here.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole create phase is measured, ending with
        // activityCreateEndIns at the bottom.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_webview);
        // User info preferences, read later for userId and userName when face registration or
        // login results arrive.
        sp = InfoUtils.getSPUserInfo(this);
        // The WebView is built and starts loading before mHandler and filename are assigned;
        // neither is needed until a download or a camera capture happens.
        init("http://203.0.113.10:8088");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        filename = sdf.format(date);
        /**
         * 文件下载
         */
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Download finished: obj holds the absolute path of the saved file, which
                    // FileOpenUtil turns into a view intent; a null intent opens nothing.
                    case 1:

                        Toast.makeText(ZXWebviewNoTitleActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                        String path = (String) msg.obj;

                        final Intent intent = FileOpenUtil.getOpenFileIntent(ZXWebviewNoTitleActivity.this, path);
                        if (intent != null) {
                            // Failure to start a viewer only produces a toast, so a missing app
                            // for the file type does not end the activity.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(ZXWebviewNoTitleActivity.this, "没有找到应用打开该类型的文件", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    // Download returned no file.
                    case 2:
                        Toast.makeText(ZXWebviewNoTitleActivity.this, "下载失败，请从试。", Toast.LENGTH_SHORT).show();
                        break;
                    // 3 and 4 bracket the download: the worker thread sends 3 before fetching and
                    // 4 before the result message, so the progress dialog closes before the result
                    // toast appears.
                    case 3:
                        showProgressDialog();
                        break;
                    case 4:
                        closeProgressDialog();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Marks the end of the create phase for the tracing started at the top.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void init(String url) {
        // A null or empty URL skips all WebView setup and loading.
        if (url != null && url.length() > 0) {
            myWebView = (WebView) findViewById(R.id.webview);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
            webSettings.setAppCacheEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true);
            //打开 页面时， 自适应屏幕：      
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //可以获取焦点
            myWebView.requestFocus(View.FOCUS_DOWN);
            //允许js弹出窗口
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            //启用DOM存储
            myWebView.getSettings().setDomStorageEnabled(true);
            // 8 × 1024 × 1024 = 8,388,608 bytes of application cache.
            myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            myWebView.getSettings().setDatabaseEnabled(true);
            // getDir creates or opens a private directory named app_database in the app's data
            // folder; the app cache and the geolocation database share it.
            String appCachePath = getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            myWebView.getSettings().setGeolocationEnabled(true);
            myWebView.getSettings().setAppCachePath(appCachePath);
            myWebView.getSettings().setGeolocationDatabasePath(appCachePath);
            myWebView.getSettings().setAllowFileAccess(true);
            myWebView.getSettings().setBlockNetworkImage(false); // 是否隐藏图片，默认false

            // The mixed-content setting exists only from Lollipop; compatibility mode lets some
            // insecure subresources load inside secure pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Below API 20 this switches the WebView to a software layer; on newer versions it
            // does nothing.
            setAddSpeed(myWebView);
            myWebView.requestFocus();
            myWebView.getSettings().setSupportZoom(true);
            myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // Page scripts reach the MyPhone object as window.MyPhone; it is constructed with this
            // activity and the WebView.
            myWebView.addJavascriptInterface(new MyPhone(this, myWebView), "MyPhone");
            myWebView.setDownloadListener(new MyWebViewDownLoadListener());
            myWebView.setDownloadListener(new MyDownLoadListener(this));
            myWebView.setWebChromeClient(new WebChromeClient() {
                public void onReceivedTitle(WebView view, String title) {
                    Log.e("webdebug", "WebviewNoTitleActivity" + "title" + title);
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Feeds each progress step to the NBS JS monitor before the default handling.
                    NBSWebChromeClient.initJSMonitor(view, newProgress);
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    commonDialog = new MyDialog(ZXWebviewNoTitleActivity.this, false);
                    commonDialog.setTitle("提示");
                    commonDialog.setLeftButtontext("确定");
                    commonDialog.setMessage(message);
                    commonDialog.setLeftonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            commonDialog.dismiss();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    commonDialog.show();
                    result.cancel();
                    return true;
                }

                // Older WebViews call these unannotated openFileChooser overloads by name, so they
                // cannot carry @Override; each stores the single-URI callback and tags ANDROID
                // before showing the picker.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    ANDROID = 1;
                    selectImage();
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    ANDROID = 2;
                    selectImage();
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    ANDROID = 3;
                    selectImage();
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                    newUploadMessage = uploadMsg;
                    ANDROID = 4;
                    selectImage();
                    return true;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Grants location only when the requesting origin has the same host as the URL
                    // given to init, so a page on that host at any path qualifies and other hosts
                    // are refused; the false keeps the answer from being remembered.
                    callback.invoke(origin, TextUtils.equals(Uri.parse(origin).getHost(), Uri.parse(url).getHost()), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });
            myWebView.setWebViewClient(new NBSWebViewClient() {
                // Routes each navigation: .docx links and the listed schemes go to an external app
                // and return true so the WebView stays on the current page; other URLs stay inside
                // the WebView.
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    Log.e("webdebug", "WebviewNoTitleActivity" + "url" + url);
                    // Only a URL ending exactly in .docx matches; a query string after the
                    // extension sends it down the normal path.
                    if (url.endsWith(".docx")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ZXWebviewNoTitleActivity.this, "没有找到应用打开该类型的文件", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    // The WebView cannot load these schemes, so they go to whatever app handles
                    // them, with a toast when none is installed.
                    if (url.startsWith("weixin://") //微信－
                            || url.startsWith("alipays://") //支付宝-
                            || url.startsWith("mailto:") //邮件－
                            || url.startsWith("tel:")//电话
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ZXWebviewNoTitleActivity.this, "没有找到应用打开该类型的文件", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    // Below Android O the URL is loaded again with a Referer header added; on O
                    // and later the WebView loads it itself without the extra header.
                    Map extraHeaders = new HashMap();
                    extraHeaders.put("Referer", "https://pay.example");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return false;
                    } else {
                        webView.loadUrl(url, extraHeaders);
                        return false;
                    }
                }

                // Any certificate error cancels the request, so a page with an invalid certificate
                // is not shown.
                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // 证书验证失败时取消本次请求
                    handler.cancel();

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each page start shows the shared loading dialog and onPageFinished closes
                    // it; showProgressDialog reuses one dialog, so repeated starts do not stack.
                    showProgressDialog();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    closeProgressDialog();
                }
            });
            // Loads the start page after all clients are installed, so its first navigation and
            // alerts already go through them.
            myWebView.loadUrl(url);
        }
    }

    protected final void selectImage() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // The left button opens the gallery and the right button the camera; each click dismisses
        // the dialog itself.
        final MyDialog alertDialog = new MyDialog(this);
        alertDialog.setTitle("请选择");
        alertDialog.setLeftButtontext("图库");
        alertDialog.setLeftonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                chosePic();
                alertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setRightButtontext("拍照");
        alertDialog.setRightonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                // Without camera permission it asks for it and answers the pending callback with
                // null, so this page request ends empty; the user has to choose the camera again
                // once permission is granted, since openCarcme runs only in the granted branch.
                if (ContextCompat.checkSelfPermission(ZXWebviewNoTitleActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ZXWebviewNoTitleActivity.this,
                            new String[]{Manifest.permission.CAMERA},1);
                    // The callback answered depends on SDK level, matching the chooser entry point
                    // that level uses.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (newUploadMessage != null) {
                            newUploadMessage.onReceiveValue(null);
                            newUploadMessage = null;
                        }
                    } else {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                } else {
                    openCarcme();
                }


                alertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });

        alertDialog.show();
        // The cancel listener fires when the dialog is cancelled by back or an outside touch, not
        // by the buttons' own dismiss calls.
        alertDialog.setOnCancelListener(new ReOnCancelListener());
    }

    /**
     * Completes the pending file request with no file when the picker dialog is cancelled,
     * clearing the field so the callback is answered only once.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (newUploadMessage != null) {
                    newUploadMessage.onReceiveValue(null);
                    newUploadMessage = null;
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onUnZipFinish(final Context mContext, JSONObject jsonObj, String htmlUrl, String htmlCode, String paramVals, String subActValue) {
        DBUtils.nowmodulesInsert(mContext, jsonObj.getString("moduleCode"),
                jsonObj.getString("moduleGroup"), jsonObj.getString("moduleVersion"),
                jsonObj.getString("moduleURL"));
        FunctionActionUtils.offLineHtmlIntent(mContext, jsonObj.getString("actionURL"), htmlUrl, htmlCode, paramVals, subActValue);
    }

    protected void chosePic() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream; the
        // type is any file only for the one-argument openFileChooser, otherwise images.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(ANDROID == 1 ? "*/*" : "image/*");
        startActivityForResult(Intent.createChooser(intent, "请选择"), FILECHOOSER_RESULTCODE);
    }

    private void openCarcme() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 设置相机
            File dirs = new File(path);
            // mkdir creates only the last folder, which is enough while DCIM's parent exists.
            if (!dirs.exists())
                dirs.mkdir();
            String f = filename + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // From Android N a file URI in an intent throws FileUriExposedException, so a
            // FileProvider content URI is used and every activity that can handle the capture
            // intent gets read and write grants on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), new File(path + f));
                //兼容7.0
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                // Before N the plain file URI is handed to the camera.
                photoUri = Uri.fromFile(new File(path + f));
            }
            // 指定照片保存路径（SD卡）
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result is dispatched by request code; any other result falls to the
        // else branch.
        if (resultCode == RESULT_OK) {
            Uri uriPath;
            switch (requestCode) {
                // Gallery result: the picked URI is decoded into a bitmap and inserted into
                // MediaStore, and the new content URI from that insert, not the picked one, goes
                // to the stored callback.
                case 0:
                    if (intent == null) {
                        return;
                    }
                    Uri uri = null;
                    if (intent != null && resultCode == RESULT_OK) {
                        uri = intent.getData();
                    }
                    Bitmap bmp = ImageUtils.getBigBitmap(this, uri);
                    String inserted = bmp == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
                    uriPath = inserted == null ? null : Uri.parse(inserted);

                    if (uriPath != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            newUploadMessage.onReceiveValue(new Uri[]{uriPath});
                            newUploadMessage = null;
                        } else {
                            mUploadMessage.onReceiveValue(uriPath);
                            mUploadMessage = null;
                        }
                    }
                    break;

                // Camera apps may return no data when EXTRA_OUTPUT was set, so photoUri, where the
                // photo was written, is used instead.
                case REQUEST_CODE_PICK_IMAGE:
                    uri = null;
                    if (intent != null && intent.getData() != null) {
                        uri = intent.getData();
                    }
                    if (uri == null && photoUri != null) {
                        uri = photoUri;
                    }

                    bmp = ImageUtils.getBigBitmap(this, uri);
                    inserted = bmp == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
                    uriPath = inserted == null ? null : Uri.parse(inserted);
                    if (uriPath != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            newUploadMessage.onReceiveValue(new Uri[]{uriPath});
                            newUploadMessage = null;
                        } else {
                            mUploadMessage.onReceiveValue(uriPath);
                            mUploadMessage = null;
                        }
                    }
                    break;
                // Face registration result: passes the stored userId and userName, each defaulting
                // to an empty string, to CommonUtils.faceRegist.
                case 12:
                    CommonUtils.faceRegist(this, Const.FACE_REGIST_PATH, sp.getString("userId", ""), sp.getString("userName", ""));
                    break;
                // Face login result reads seqNo from the returned intent and sends it with the
                // user info to faceLogin.
                case 13: //人脸登陆
                    String seqNo = intent.getStringExtra("seqNo");
                    Log.d("TAG---result", seqNo);
                    CommonUtils.faceLogin(this, Const.FACE_LOGIN_PATH, sp.getString("userId", ""), sp.getString("userName", ""),seqNo);
                    break;
                // Scan results call back into the page: with jsName onScan and result 123, the
                // loaded URL is javascript:onScan({"result":"123"}), so the JSON object becomes
                // the function's argument.
                case 100:
                case ToBarCode:
                    if (intent != null) {
                        String jsName = intent.getStringExtra("jsName");
                        String result = intent.getStringExtra("result");

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", result);
                        myWebView.loadUrl("javascript:" + jsName + "(" + jsonObject.toString() + ")");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any non-OK result: if a file callback is pending and the result is RESULT_CANCELED,
            // it receives null and is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (newUploadMessage == null)
                    return;
                if (resultCode == RESULT_CANCELED && newUploadMessage != null) {
                    newUploadMessage.onReceiveValue(null);
                    newUploadMessage = null;
                }
            } else {
                if (mUploadMessage == null)
                    return;
                if (resultCode == RESULT_CANCELED && mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Loads a blank page so the current page's content is replaced when the activity ends;
            // any exception here is ignored.
            myWebView.loadUrl("about:blank");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView;
        // Online: at the start of history the activity finishes; otherwise the current host is
        // compared with the host of Const.Html_Url.NO_CAR_INSURE, and on a match the page's own
        // goBack(60) script handles back instead of history. Offline, the WebView history is used
        // directly.
        if (ConnectionUtil.isConn(this)) {
            if (!myWebView.canGoBack()) {
                finish();
                return;
            }
            String[] webViewUrlSplite = myWebView.getUrl().split("/");
            // 拆分url，拿到出现返回按钮时的url;
            String webViewUrl = (webViewUrlSplite != null && webViewUrlSplite.length >= 3) ? myWebView.getUrl().split("/")[2] : "";
            if (Const.Html_Url.NO_CAR_INSURE.split("/")[2].equals(webViewUrl)) {
                myWebView.loadUrl("javascript:goBack(60);");
                return;
            } else {
                webView = myWebView;
            }
        } else {

            webView = myWebView;
            if (!webView.canGoBack()) {
                finish();
                return;
            }
            webView.goBack();
            return;
        }
        webView.goBack();
    }

    /**
     * Takes the file name from the text after &name= in the download URL and URL-decodes it as
     * UTF-8, so x?id=1&name=a%20b.pdf gives a b.pdf, then hands off to downLoad.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            String fileName = url.split("&name=")[1];
            try {
                fileName = URLDecoder.decode(fileName, "UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            downLoad(url, fileName);
        }
    }

    /**
     * 下载文件
     */
    private void downLoad(final String url, final String fileName) {
        // Files are stored under Const.DATA_BASE_PATH by their decoded name, so an existing file
        // with that name brings up the re-download or open choice.
        String storagePath = Const.DATA_BASE_PATH;

        final File f = new File(storagePath, fileName);
        if (f.exists()) {
            final String fn = fileName;

            final MyDialog dialog = new MyDialog(this, true);
            dialog.setTitle("提示");
            dialog.setMessage("该文件已经下载过，需要再次下载吗？");
            dialog.setLeftButtontext("重新下载");
            dialog.setRightButtontext("直接打开");
            dialog.setLeftonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Re-download fetches into the same folder and name; the other button builds a
                    // view intent for the existing file.
                    downLoadFile(url, storagePath, fn, true);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.setRightonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Log.e("f.getAbsoluteFile()", "onClick: " + f.getAbsoluteFile());
                    Intent intent = FileOpenUtil.getOpenFileIntent(ZXWebviewNoTitleActivity.this, f.getAbsolutePath());
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ZXWebviewNoTitleActivity.this, "没有找到应用打开该类型的文件", Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        } else {
            downLoadFile(url, storagePath, fileName, false);
        }
    }

    /**
     * 下载文件
     *
     * @param url
     * @param storagePath
     * @param fileName
     */
    private void downLoadFile(final String url, final String storagePath, final String fileName, final boolean isdel) {
        // The fetch runs on a new thread so the network call stays off the main thread; it reaches
        // the UI only through mHandler messages.
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
                //自行修改 文件下载路径
                File file = HttpUtils.downFile(url, storagePath, fileName);
                // A null file means the download failed; both branches close the progress dialog
                // with 4 before the result message.
                if (file != null) {
                    mHandler.sendEmptyMessage(4);
                    Message msg = new Message();
                    msg.obj = file.getAbsolutePath();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(4);
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }

            }
        }.start();

    }

    private void showProgressDialog() {
        // One ProgressDialog is created lazily and reused; it is not shown while the activity is
        // finishing, so no window is added to a closing activity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing())
            progressDialog.show();
    }

    private void closeProgressDialog() {
        // Does nothing if the dialog was never created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void setAddSpeed(WebView w) {
        // Runs only below API 20; setLayerType is looked up by name and called with 1, the value
        // of View.LAYER_TYPE_SOFTWARE, and a null Paint, and any reflection error is printed and
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                Class class1 = w.getClass();
                Class aclass[] = new Class[2];
                aclass[0] = Integer.TYPE;
                aclass[1] = Paint.class;
                Method method = class1.getMethod("setLayerType", aclass);
                if (method != null) {
                    Object aobj[] = new Object[2];
                    aobj[0] = Integer.valueOf(1);
                    aobj[1] = null;
                    method.invoke(w, aobj);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to NBS before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onRestart() {
        // Restart, resume and start are bracketed by NBS begin and end calls around the parent
        // method; stop reports the activity as stopped before the parent runs.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

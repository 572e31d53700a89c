/*
 * Hosts a WebView that loads the "url" and "para" extras joined together and connects page events
 * to native dialogs, file pickers, the camera and file downloads. init configures the WebView and
 * installs the chrome and page clients. A file-chooser hook stores the page's pending upload
 * callback and an ANDROID marker, then selectImage offers gallery or camera; onActivityResult or
 * the cancel listener must later hand that callback a value and clear it. Downloads go from the
 * download listener through downLoad's directory check and "already downloaded" prompt to a
 * background thread in downLoadFile, which reports to the UI thread through mHandler message codes
 * 1 to 4. onActivityResult also handles face registration, face login and scan request codes, the
 * last by calling a JavaScript function named in the returned intent.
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
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.eldevan.gstc.util.ProviderUtil;
import com.eldevan.gstc.widgets.MyDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning raised by enabling JavaScript in init.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewNoTitleActivity extends BaseActivity implements onUnZipFinishListener {

    /**
     * Holds the latest alert dialog; each onJsAlert replaces it, and the button listener dismisses
     * whichever instance is current at click time.
     */
    private MyDialog commonDialog;
    private WebView myWebView;
    /**
     * Single-Uri upload callback stored by the openFileChooser overloads; onActivityResult answers
     * it only when the SDK level is below Lollipop.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the gallery chooser started in chosePic, matched in onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 0;
    /**
     * Array upload callback stored by onShowFileChooser; answered only on Lollipop and later.
     */
    private ValueCallback<Uri[]> newUploadMessage;
    /**
     * 返回后，区分拍照的编码
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Output target handed to the camera as EXTRA_OUTPUT, and the fallback result when the camera
     * returns no data Uri.
     */
    private Uri photoUri;
    private SharedPreferences sp;
    private Context context = this;
    private ProgressDialog progressDialog;
    /**
     * Request code 28; onActivityResult handles it in the same branch as code 100.
     */
    public static final int ToBarCode = 28;
    /**
     * Set once in onCreate to a 14-digit timestamp ("yyyyMMddHHmmss"), so every camera capture in
     * one activity instance writes the same file name.
     */
    private String filename;
    /**
     * DCIM folder on external storage, ending in a separator so a photo name can be appended
     * directly.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;

    /**
     * Records which chooser hook fired: 1 to 3 for the openFileChooser overloads, 4 for
     * onShowFileChooser; chosePic reads only the value 1.
     */
    public int ANDROID;
    /**
     * Created on the main thread in onCreate, so messages posted from the download thread run on
     * the UI thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_webview);

        // User-info preferences; only the face cases in onActivityResult read userId and userName
        // from it.
        sp = InfoUtils.getSPUserInfo(this);

        String url = null;
        String para = null;
        // para is appended straight after url with no separator added, so any needed "?" or "&"
        // must already be part of one of them.
        if (getIntent() != null) {
            url = getIntent().getExtras().getString("url");
            para = getIntent().getExtras().getString("para");
        }
        Log.d("TAG", "无原生头:" + url + para);
        init(url + para);
        Date date = new Date();
        // Timestamp used as the base name for camera photos in openCarcme.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        filename = format.format(date);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 1 download succeeded with the absolute path in obj, 2 download
                // failed, 3 show progress, 4 hide progress.
                switch (msg.what) {
                    case 1:
                        Toast.makeText(WebviewNoTitleActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                        String filePath = (String) msg.obj;

                        // FileOpenUtil builds a viewer intent for the path; a null intent means
                        // nothing is opened after the toast.
                        Intent intent = FileOpenUtil.getOpenFileIntent(WebviewNoTitleActivity.this, filePath);

                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(WebviewNoTitleActivity.this, "没有找到应用打开该类型的文件", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 2:
                        Toast.makeText(WebviewNoTitleActivity.this, "下载失败，请从试。", Toast.LENGTH_SHORT).show();
                        break;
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
    }


    /**
     * 初始化
     */
    public void init(String url) {
        // With an empty url nothing is configured and myWebView stays null, which the try block in
        // onDestroy tolerates.
        if (url != null && url.length() > 0) {
            myWebView = (WebView) findViewById(R.id.webview);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.requestFocus(View.FOCUS_DOWN);
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // 下面是开启HTML5 离线缓存，加快访问速度
            myWebView.getSettings().setDomStorageEnabled(true);
            // 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
            myWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            myWebView.getSettings().setDatabaseEnabled(true);
            // One private directory serves as both the application cache path and the geolocation
            // database path.
            String appCachePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            myWebView.getSettings().setGeolocationEnabled(true);
            myWebView.getSettings().setAppCachePath(appCachePath);
            myWebView.getSettings().setGeolocationDatabasePath(appCachePath);
            myWebView.getSettings().setAppCacheEnabled(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            //允许对文件操作的能力
            myWebView.getSettings().setAllowFileAccess(true);
            myWebView.getSettings().setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an https page load some http subresources instead of
                // blocking all of them.
                myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //设置webview能够支持加速
            setAddSpeed(myWebView);
            myWebView.loadUrl(url);
            myWebView.requestFocus();
            myWebView.getSettings().setSupportZoom(true);
            myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            myWebView.getSettings().setBuiltInZoomControls(true);
            // Exposes a MyPhone instance to page scripts under the global name "MyPhone".
            myWebView.addJavascriptInterface(new MyPhone(this, myWebView), "MyPhone");
            myWebView.setDownloadListener(new MyWebViewDownLoadListener());
            myWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // Shows the alert text in a one-button dialog, then cancels the JsResult right
                    // away, so page script continues without waiting for the button; returning
                    // true stops the WebView from showing its own alert.
                    commonDialog = new MyDialog(WebviewNoTitleActivity.this, false);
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
                    result.cancel();
                    return true;
                }

                // These overloads match the method names older WebView versions look up for file
                // input; each keeps the single-Uri callback, records its variant in ANDROID and
                // opens the source picker.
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

                @SuppressLint("NewApi")
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    newUploadMessage = filePathCallback;
                    ANDROID = 4;
                    selectImage();
                    return true;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Location is granted only when the requesting origin's host equals the host
                    // of the url passed to init; the false third argument keeps the WebView from
                    // remembering the decision, so it is asked again next time.
                    callback.invoke(origin, TextUtils.equals(Uri.parse(origin).getHost(), Uri.parse(url).getHost()), false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });
            myWebView.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean override = false;
                    // The four listed schemes are handed to an external app; if none can handle it
                    // only a stack trace is logged, and true is still returned so the WebView
                    // never tries to load the scheme itself.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")
                        //电话
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        override = true;
                    } else {
                        // Other URLs: below Android O the app reloads them itself with an added
                        // Referer header and consumes the event; on O and later false lets the
                        // WebView load them normally, without that header.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "https://pay.example");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            view.loadUrl(url, extraHeaders);
                            override = true;
                        } else {
                            override = false;
                        }
                    }
                    return override;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling on every SSL error means a page with any certificate problem is
                    // not loaded.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Fires for each page start, including redirects; the single dialog instance
                    // is shown again and onPageFinished dismisses it.
                    showProgressDialog();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    closeProgressDialog();
                }
            });
        }
    }

    protected final void selectImage() {
        // Without mounted external storage the method only shows a toast and returns, leaving the
        // stored upload callback unanswered.
        boolean isExistSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isExistSD) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            return;
        } else {
            final MyDialog alertDialog = new MyDialog(WebviewNoTitleActivity.this);
            alertDialog.setTitle("请选择");
            alertDialog.setLeftButtontext("图库");
            alertDialog.setLeftonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosePic();
                    alertDialog.dismiss();
                }
            });
            alertDialog.setRightButtontext("拍照");
            alertDialog.setRightonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without camera permission the permission is requested and the pending upload
                    // is answered with null at once, so the page's chooser ends empty and the user
                    // has to start again after granting.
                    if (ContextCompat.checkSelfPermission(WebviewNoTitleActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(WebviewNoTitleActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                        // The SDK level, not the hook that fired, decides which stored callback is
                        // answered.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (WebviewNoTitleActivity.this.newUploadMessage != null) {
                                WebviewNoTitleActivity.this.newUploadMessage.onReceiveValue((Uri[]) null);
                                WebviewNoTitleActivity.this.newUploadMessage = null;
                            }
                        } else {
                            if (WebviewNoTitleActivity.this.mUploadMessage != null) {
                                WebviewNoTitleActivity.this.mUploadMessage.onReceiveValue((Uri) null);
                                WebviewNoTitleActivity.this.mUploadMessage = null;
                            }
                        }

                    } else {
                        // Permission has already been granted
                        openCarcme();
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            // Dismissing through a button does not trigger onCancel; this listener only covers
            // back presses and outside touches, and the button paths rely on onActivityResult to
            // answer the callback.
            alertDialog.setOnCancelListener(new ReOnCancelListener());
        }
    }

    /**
     * 监听dialog取消事件
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Answers the pending callback with null and clears it, so the page's file input
            // closes with no file chosen and a later chooser can start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (WebviewNoTitleActivity.this.newUploadMessage != null) {
                    WebviewNoTitleActivity.this.newUploadMessage.onReceiveValue((Uri[]) null);
                    WebviewNoTitleActivity.this.newUploadMessage = null;
                }
            } else {
                if (WebviewNoTitleActivity.this.mUploadMessage != null) {
                    WebviewNoTitleActivity.this.mUploadMessage.onReceiveValue((Uri) null);
                    WebviewNoTitleActivity.this.mUploadMessage = null;
                }
            }
        }
    }

    /**
     * 解压缩的监听器
     */
    @Override
    public void onUnZipFinish(Context mContext, JSONObject newModuleObj, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {
        //首先存入本地的数据库
        String moduleCode = newModuleObj.getString("moduleCode");
        // After a module archive is unpacked, its code, group, version and URL are recorded
        // through DBUtils before actionURL is opened with the title and navigation flags passed
        // through unchanged.
        String moduleGroup = newModuleObj.getString("moduleGroup");
        String moduleVersion = newModuleObj.getString("moduleVersion");
        String moduleURL = newModuleObj.getString("moduleURL");
        DBUtils.nowmodulesInsert(mContext, moduleCode, moduleGroup, moduleVersion, moduleURL);
        String urlORPath = newModuleObj.getString("actionURL");
        FunctionActionUtils.offLineHtmlIntent(mContext, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
    }

    /**
     * 返回后，区分是否有返回值以及拍那张图片
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays null unless a branch below resolves a Uri; a null result is never delivered in the
        // success branches.
        Uri result = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery result: the picked image is decoded through ImageUtils.getBigBitmap and
                // stored as a new MediaStore entry, and that new entry's content Uri is what the
                // page receives.
                case FILECHOOSER_RESULTCODE:
                    if (null != intent) {
                        if (intent != null && resultCode == RESULT_OK) {
                            result = intent.getData();
                        } else {
                            result = null;
                        }
                        Bitmap bitmap = ImageUtils.getBigBitmap(this, result);
                        String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        // insertImage returns the new entry's Uri string or null; when it is null
                        // nothing is delivered and the upload callback remains set.
                        result = imagePath != null ? Uri.parse(imagePath) : null;
                        if (null != result) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                newUploadMessage.onReceiveValue(new Uri[]{result});
                                newUploadMessage = null;
                            } else {
                                mUploadMessage.onReceiveValue(result);//For Android 4.4-
                                mUploadMessage = null;
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // Prefers a data Uri from the camera intent and falls back to photoUri,
                    // because a camera given EXTRA_OUTPUT may return no data.
                    if (intent != null && intent.getData() != null) {
                        result = intent.getData();
                    }
                    if (result == null && photoUri != null) {
                        result = photoUri;
                    }
                    Bitmap bitmap = ImageUtils.getBigBitmap(this, result);
                    String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                    result = imagePath != null ? Uri.parse(imagePath) : null;
                    if (null != result) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            newUploadMessage.onReceiveValue(new Uri[]{result});
                            newUploadMessage = null;
                        } else {
                            mUploadMessage.onReceiveValue(result);//For Android 4.4-
                            mUploadMessage = null;
                        }
                    }
                    break;
                // Face registration with the stored userId and userName, each defaulting to an
                // empty string when absent.
                case 12:
                    CommonUtils.faceRegist(this, Const.FACE_REGIST_PATH, sp.getString("userId", ""), sp.getString("userName", ""));
                    break;
                case 13:
                    // Face login passes the seqNo extra returned by the finished activity along
                    // with the stored user fields.
                    String seqNo = intent.getStringExtra("seqNo");
                    Log.d("TAG---result", seqNo);
                    CommonUtils.faceLogin(this, Const.FACE_LOGIN_PATH, sp.getString("userId", ""), sp.getString("userName", ""), seqNo);
                    break;
                // Calls the page function named by the "jsName" extra with a JSON object; for
                // jsName "onScan" and result "123" the loaded URL is
                // javascript:onScan({"result":"123"}).
                case 100:
                case ToBarCode:
                    if (intent != null) {
                        String jsName = intent.getStringExtra("jsName");
                        String finalresult = intent.getStringExtra("result");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", finalresult);
                        myWebView.loadUrl("javascript:" + jsName + "(" + jsonObject.toString() + ")");
                    }
                    break;
            }

        } else {
            // For a non-OK result only resultCode 0 (RESULT_CANCELED) releases the pending
            // callback with null; any other code leaves it stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (newUploadMessage != null && resultCode == 0) {//只有Android 5+的时候才设置而且取消的时候才激发，所以判断条件Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    if (null != newUploadMessage) {
                        newUploadMessage.onReceiveValue(null);
                        newUploadMessage = null;
                    }
                }
            } else {
                if (mUploadMessage != null && resultCode == 0) {
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        }

    }

    /**
     * 从图库选择
     */
    protected void chosePic() {
        // GET_CONTENT with CATEGORY_OPENABLE requests streams the app can open; marker 1 accepts
        // any MIME type, all other markers only images.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (ANDROID == 1) {
            i.setType("*/*");
        } else {
            i.setType("image/*");
        }
        startActivityForResult(Intent.createChooser(i, "请选择"), FILECHOOSER_RESULTCODE);
    }

    /**
     * 打开摄像头
     */
    private void openCarcme() {
        // With no mounted external storage the method returns without starting the camera or
        // answering the upload callback.
        boolean isExistSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isExistSD) {
            File dir = new File(path);
            // mkdir creates only the last directory level, so the DCIM parent must already exist.
            if (!dir.exists()) {
                //保存的文件路径
                dir.mkdir();
            }
            String photoName = filename + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a file Uri cannot be passed to another app, so a FileProvider
                // content Uri is used and read and write access is granted to every activity that
                // can handle the capture intent.
                photoUri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), new File(path + photoName));
                List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                photoUri = Uri.fromFile(new File(path + photoName));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The result comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Loading a blank page stops the current page; the empty catch also covers a null
            // myWebView when init skipped setup.
            myWebView.loadUrl("about:blank");
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // When online and history exists, the host segment of the current URL is compared with
        // that of Const.Html_Url.NO_CAR_INSURE; on a match the page's own goBack(60) handles the
        // back step, otherwise WebView history is used.
        if (ConnectionUtil.isConn(this)) {
            if (myWebView.canGoBack()) {
                String[] arr = myWebView.getUrl().split("/");
                String strUrl = "";
                if (arr != null && arr.length >= 3) {
                    strUrl = myWebView.getUrl().split("/")[2];
                }
                //该页面的返回交由网页自行处理
                if (Const.Html_Url.NO_CAR_INSURE.split("/")[2].equals(strUrl)) {
                    myWebView.loadUrl("javascript:goBack(60);");
                } else {
                    myWebView.goBack();
                }
            } else {
                finish();
            }
        } else {
            // Offline, back always uses WebView history or finishes the activity, with no
            // page-side handling.
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                finish();
            }
        }
    }

    private void showProgressDialog() {
        // Created once and reused across page loads; touches outside do not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        // Safe to call before any show; it does nothing while the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setAddSpeed(WebView mWebView) {
        // Below API 20 the WebView's setLayerType is invoked by reflection to switch it to a
        // software layer; any failure is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                Class classWebView = mWebView.getClass();
                Method methodSetLayerType;
                methodSetLayerType = classWebView.getMethod("setLayerType", int.class, Paint.class);
                if (methodSetLayerType != null) {
                    methodSetLayerType.invoke(mWebView, View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downLoad(final String url, final String fileName) {
        // Files are saved under Const.DATA_BASE_PATH using the name derived in the download
        // listener.
        final String fileDir = Const.DATA_BASE_PATH;
        File f = new File(fileDir, fileName);
        // A name that resolves outside the download directory is rejected with message code 2, the
        // same failure toast as a failed download.
        if (!isInsideDir(fileDir, f)) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        // An existing file prompts the user to download again or open the local copy.
        if (f.exists()) {
            final MyDialog dialog = new MyDialog(WebviewNoTitleActivity.this, true);
            dialog.setTitle("提示");
            dialog.setMessage("该文件已经下载过，需要再次下载吗？");
            dialog.setLeftButtontext("重新下载");
            dialog.setRightButtontext("直接打开");
            dialog.setLeftonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downLoadFile(url, fileDir, fileName, true);
                    dialog.dismiss();
                }
            });
            dialog.setRightonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("f.getAbsoluteFile()", "onClick: " + f.getAbsoluteFile());
                    Intent intent = FileOpenUtil.getOpenFileIntent(WebviewNoTitleActivity.this, f.getAbsolutePath());
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(WebviewNoTitleActivity.this, "没有找到应用打开该类型的文件", Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        } else {
            downLoadFile(url, fileDir, fileName, false);
        }
    }

    /**
     * Compares canonical paths: the directory gets a trailing separator, and the file's path must
     * start with it. For dir "/d" and name "../x" the file resolves to "/x", which does not start
     * with "/d/", so the result is false. An empty name resolves to "/d" itself and is also
     * rejected, as is any IOException.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts 3 before the blocking download and 4 after it, before the result code, so the progress
     * dialog closes before the success or failure handling runs.
     */
    private void downLoadFile(final String url, final String fileDir, final String fileName, boolean reDownLoad) {
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
                // HttpUtils.downFile returns the saved File or null; null is reported as code 2.
                File file = HttpUtils.downFile(url, fileDir, fileName);
                if (file != null) {
                    mHandler.sendEmptyMessage(4);
                    Message message = new Message();
                    message.obj = file.getAbsolutePath();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(4);
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Uses the text after the first "&name=" when present, up to any second occurrence,
            // otherwise URLUtil.guessFileName's guess from the URL, disposition and MIME type.
            String[] parts = url.split("&name=");
            String fileName = parts.length > 1 ? parts[1] : URLUtil.guessFileName(url, contentDisposition, mimetype);
            try {
                // URL-decodes the name, so "a%20b.pdf" becomes "a b.pdf" and "+" also becomes a
                // space; if decoding throws, the undecoded name is kept.
                fileName = URLDecoder.decode(fileName, "UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            downLoad(url, fileName);
        }
    }
}

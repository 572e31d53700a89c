/*
 * Shows one of three detail pages in a WebView, chosen by the launching intent's "flag" extra,
 * with a query string built from intent extras and the stored user info. Links to another host go
 * to an outside app, and same-host links stay in the WebView. A progress dialog covers each page
 * load, and JavaScript alerts appear in a MyDialog. When the page asks for a file, the chrome
 * client stores the page's callback in mUploadMessage or newUploadMessage, and selectImage offers
 * gallery or camera. onActivityResult then hands the chosen Uri, or null, to that callback and
 * clears it. onUnZipFinish records a module in the database and opens its action URL.
 */
package com.eldevan.gstc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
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
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;

/**
 * 自定义详情界面
 */
public class CustomDetailActivity extends Activity implements onUnZipFinishListener {
    /**
     * Records which file-chooser entry fired: 1 to 3 for the three openFileChooser forms, 4 for
     * onShowFileChooser; chosePic only checks for 1.
     */
    public int ANDROID;
    private WebView webView;
    /**
     * Base page address; besides building the load URL, its host decides which links stay inside
     * the WebView.
     */
    private String url;
    private String getparam;

    private ProgressDialog progressDialog;

    private SharedPreferences sp;
    private MyDialog commonDialog;
    /**
     * 1 selects the personal customer page, 2 the group page, 3 the policy page.
     */
    private int flag;

    @SuppressLint({ "JavascriptInterface",
            "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置内容视图
        setContentView(R.layout.detail_activity);
        //获取用户信息
        sp = InfoUtils.getSPUserInfo(CustomDetailActivity.this);

        Intent intent = getIntent();
        // Defaults to 1, so an intent without the extra opens the personal customer page.
        flag = intent.getIntExtra("flag", 1);
        switch (flag) {
            //个人
            case 1:
                // With customerno "C01" and stored userId "u1" this gives
                // "?customerNo=C01&userId=u1&userType=…&boundCode=u1&isType=android&sysSourceCode=…";
                // boundCode repeats userId, and values are concatenated without URL encoding.
                getparam = "?customerNo=" + intent.getStringExtra("customerno") +
                        "&userId=" + sp.getString("userId", "") +
                        "&userType=" + sp.getString("userType", "") +
                        "&boundCode=" + sp.getString("userId", "") +
                        "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER;
                url = Const.Html_Url.CUSTOMER_PERSON;
                break;
            //集团
            case 2:
                getparam = "?customerNo=" + intent.getStringExtra("customerno") +
                        "&userId=" + sp.getString("userId", "") +
                        "&userType=" + sp.getString("userType", "") +
                        "&boundCode=" + sp.getString("userId", "") +
                        "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER;
                url = Const.Html_Url.CUSTOMER_GROUP;
                break;
            //保单
            case 3:
                // Same parameters as the customer cases, but keyed by the policyNo extra instead
                // of customerno.
                getparam = "?policyNo=" + intent.getStringExtra("policyNo") +
                        "&userId=" + sp.getString("userId", "") +
                        "&userType=" + sp.getString("userType", "") +
                        "&boundCode=" + sp.getString("userId", "") +
                        "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER;
                url = Const.Html_Url.CUSTOMER_POLICY;
                break;

        }

        //加载视图
        webView = (WebView) findViewById(R.id.id_detail_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置文本编码方式
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置android交互
        webView.addJavascriptInterface(new MyPhone(this, webView), "MyPhone");
        //加载网页地址
        webView.loadUrl(url + getparam);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Uses the activity's url field, not the parameter of the same name, so every link
                // is compared against the host of the first page loaded.
                String startHost = Uri.parse(CustomDetailActivity.this.url).getHost();
                String host = Uri.parse(url).getHost();
                // Null-aware host comparison: two null hosts count as equal, while a link with no
                // host (such as tel:) leaves the app whenever the start page has one. For a start
                // page on a.example, a link to b.example is sent to an outside app.
                if (host == null ? startHost != null : !host.equals(startHost)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the link, it is only logged; true is still returned,
                        // so nothing loads.
                        e.printStackTrace();
                    }
                    return true;
                }
                // Same-host links load in this WebView, and returning true stops the WebView from
                // also loading the link itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Shown on every page start, including in-page navigations, and dismissed again in
                // onPageFinished.
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                // A new dialog is built for each alert, and the field always points at the latest
                // one so its button can dismiss it.
                commonDialog = new MyDialog(CustomDetailActivity.this,false);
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
                // Cancels the JsResult at once rather than on the button press, so the page script
                // resumes while the dialog is still visible.
                result.cancel();
                return true;
            }

            // Not marked @Override because these openFileChooser forms are not public
            // WebChromeClient API; older WebView versions look them up by name.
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
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits to calling uploadFile later; every path through the
                // dialog, cancel listener and onActivityResult aims to answer it and set the field
                // to null.
                newUploadMessage = uploadFile;
                ANDROID = 4;
                selectImage();
                return true;
            }
        });
    }
    /**
     * 选择图片
     */
    protected final void selectImage() {
        // 首先判断SD卡或者内部存储是否可用, 创建一个选择弹窗
        boolean isExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The gallery/camera dialog is offered only when external storage is mounted; otherwise
        // only a toast appears and the stored callback stays unanswered.
        if (!isExists) {
            // 提示插入存储卡
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        } else {
            final MyDialog alertDialog = new MyDialog(this);
            alertDialog.setTitle("请选择");
            alertDialog.setLeftButtontext("图库");
            alertDialog.setLeftonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开图库
                    chosePic();
                    alertDialog.dismiss();
                }
            });
            alertDialog.setRightButtontext("拍照");
            alertDialog.setRightonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without camera permission, the code requests it and at once answers the
                    // pending callback with null, so the page's chooser closes. After granting,
                    // the user has to tap the page's file input again.
                    if (ContextCompat.checkSelfPermission(CustomDetailActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //申请拍照权限
                        ActivityCompat.requestPermissions(CustomDetailActivity.this, new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_PICK_IMAGE);
                        // The callback is picked by SDK version, not by ANDROID, on the assumption
                        // that Lollipop and later always come through onShowFileChooser.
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
                        //调用相机
                        openCarcme();
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            // Only a cancel, such as the back key or a tap outside, reaches this listener; the
            // buttons call dismiss, which does not fire onCancel.
            alertDialog.setOnCancelListener(new ReOnCancelListener());
        }
    }
    /**
     * 对话框取消事件监听器
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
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
    /**
     * Only one of these two callbacks is set per request: the Uri form for old WebViews, the Uri[]
     * form for Lollipop and later.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> newUploadMessage;
    /**
     * Request codes that tell gallery results (0) apart from camera results (1) in
     * onActivityResult; 1 is also reused for the camera permission request.
     */
    public static final int FILECHOOSER_RESULTCODE = 0;
    public static final int REQUEST_CODE_PICK_IMAGE = 1;

    protected void chosePic() {
        // 对于不同版本系统, 支持的图片格式不一样
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // ANDROID of 1 comes from the single-argument openFileChooser, which has no accept type,
        // so any file type is allowed; every other entry limits the picker to images.
        if (ANDROID == 1) {
            i.setType("*/*");
        } else {
            i.setType("image/*");
        }
        startActivityForResult(Intent.createChooser(i, "请选择"), FILECHOOSER_RESULTCODE);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every branch either returns early or leaves result set; the single delivery to the
        // callback happens after the branches.
        Uri result = null;
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            //通过相机获取图片
            if (intent != null && resultCode == Activity.RESULT_OK) {
                Bundle extras = intent.getExtras();
                // A camera intent without an output file returns only a thumbnail Bitmap in the
                // "data" extra.
                Bitmap bitmap = extras != null ? (Bitmap) extras.get("data") : null;
                if (intent.getData() != null) {
                    result = intent.getData();
                } else {
                    // If the camera gave no Uri, the thumbnail is saved to the media store, and
                    // the returned content URI string becomes the result; a failed save gives
                    // null.
                    String savedPath = MediaStore.Images.Media.insertImage(CustomDetailActivity.this.getContentResolver(), bitmap, null, null);
                    result = savedPath != null ? Uri.parse(savedPath) : null;
                }
            } else {
                // Camera returned no intent or was not successful. With no pending callback the
                // method stops. A cancel answers null and returns, and any other code falls
                // through to deliver null below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null == newUploadMessage) return;
                    if (resultCode == RESULT_CANCELED && newUploadMessage != null) {
                        newUploadMessage.onReceiveValue(null);
                        newUploadMessage = null;
                        return;
                    }
                } else {
                    if (mUploadMessage == null)
                        return;
                    if (resultCode == RESULT_CANCELED && mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                        return;
                    }
                }
                result = null;
            }
        } else {
            // Gallery result: the same cancel handling as the camera branch, then the picked
            // item's Uri from intent.getData().
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null == newUploadMessage) return;
                    if (resultCode == RESULT_CANCELED && newUploadMessage != null) {
                        newUploadMessage.onReceiveValue(null);
                        newUploadMessage = null;
                        return;
                    }
                } else {
                    if (mUploadMessage == null)
                        return;
                    if (resultCode == RESULT_CANCELED && mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                        return;
                    }
                }
                // A null intent returns before the final delivery, leaving the callback stored.
                if (intent == null)
                    return;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                } else {
                    result = null;
                }
                Log.e("TAG", result.toString());
            }
        }
        // Lollipop and later wrap the single Uri in a one-element array; a null result is passed
        // as null rather than an empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newUploadMessage.onReceiveValue(result != null ? new Uri[]{result} : null);
            newUploadMessage = null;
        } else {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * No output file is given, so the camera hands back only the thumbnail handled in
     * onActivityResult.
     */
    private void openCarcme(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onBackPressed() {
        // The back key walks back through the WebView's history first and closes the activity only
        // when no earlier page remains.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }

    private void showProgressDialog(){
        // One ProgressDialog is created on first use and reused for later page loads; touches
        // outside it do not close it.
        if(progressDialog == null){
            progressDialog  = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
    private void closeProgressDialog(){
        // Safe to call before any load has started, since the dialog may not exist yet.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    @Override
    public void onUnZipFinish(Context context,JSONObject newModuleObj,String isHaveTitle,
                              String title,String isHaveGoBack,String isHaveClose) {
        //更新数据库信息
        String moduleCode = newModuleObj.getString("moduleCode");
        String moduleGroup = newModuleObj.getString("moduleGroup");
        String moduleVersion = newModuleObj.getString("moduleVersion");
        String moduleURL = newModuleObj.getString("moduleURL");
        DBUtils.nowmodulesInsert(context,moduleCode,moduleGroup,moduleVersion,moduleURL);

        // actionURL is passed on with the title, back and close flags unchanged, for
        // offLineHtmlIntent to open.
        String urlORPath = newModuleObj.getString("actionURL");
        FunctionActionUtils.offLineHtmlIntent(context, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
    }
}

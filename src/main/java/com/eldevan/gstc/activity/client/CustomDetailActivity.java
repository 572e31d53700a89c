/*
 * Shows one detail page inside a WebView: a personal customer, group customer, policy or
 * organisation. The "flag" extra chooses the base address, and a query built from intent extras
 * and stored user info is appended to it. The page reaches native code through the MyPhone bridge,
 * alerts and file-upload hooks. Each upload hook stores a pending ValueCallback and opens the
 * gallery/camera dialog in selectImage; onActivityResult or the dialog's cancel listener must then
 * answer that callback once. Results from screens started with REQUEST_CODE_TOTALK are passed into
 * a named JavaScript function, and onUnZipFinish records a downloaded module and opens its offline
 * page.
 */
package com.eldevan.gstc.activity.client;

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

import com.alibaba.fastjson.JSON;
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
 * 客户详情
 * 
 */
public class CustomDetailActivity extends Activity implements onUnZipFinishListener{
    private WebView webView;
    /**
     * Pending callback from the older single-Uri upload hooks. It is set back to null once it has
     * been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. Every path that answers it clears it, so one
     * callback never receives a second value.
     */
    private ValueCallback<Uri[]> newUploadMessage;

    public static final int FILECHOOSER_RESULTCODE = 0;// 表单的结果回调
    public static final int REQUEST_CODE_PICK_IMAGE = 1;// 拍照的结果回调
    /**
     * Records which upload hook fired last: 1 to 3 for the openFileChooser variants and 4 for
     * onShowFileChooser. chosePic reads it to pick the type filter.
     */
    public int ANDROID;
    /**
     * Query string appended to url; it is set only in the flag switch.
     */
    private String getparam;
    /**
     * Selects the page kind; it is 1 when the extra is absent.
     */
    private int flag;
    private SharedPreferences sp;
    private MyDialog commonDialog;
    /**
     * 打开另一个Activity，请求码
     */
    public static final  int REQUEST_CODE_TOTALK = 100;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_activity);
        sp = InfoUtils.getSPUserInfo(this);

        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",1);
        // Cases 1 and 2 build the same query and differ only in base address. Case 3 is keyed on
        // policyNo, and case 4 on orgCode, which already starts its query, so no trailing orgCode
        // is added there. boundCode repeats the stored userId. Any other flag leaves url and
        // getparam null.
        switch (flag) {
            case 1:
                String customerno = intent.getStringExtra("customerno");
                getparam = "?customerNo=" + customerno + "&userId="
                        + sp.getString("userId", "") + "&userType="
                        + sp.getString("userType", "") + "&boundCode="+sp.getString("userId", "")
                        + "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER
                        + "&orgCode="+sp.getString("userOrgCode", "");
                this.url = Const.Html_Url.CUSTOMER_PERSON;
                break;
            case 2:
                String customerno1 = intent.getStringExtra("customerno");
                getparam = "?customerNo=" + customerno1 + "&userId="
                        + sp.getString("userId", "") + "&userType="
                        + sp.getString("userType", "") + "&boundCode="+sp.getString("userId", "")
                        + "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER
                        + "&orgCode="+sp.getString("userOrgCode", "");
                this.url = Const.Html_Url.CUSTOMER_GROUP;
                break;
            case 3:
                String policyno = intent.getStringExtra("policyNo");
                getparam = "?policyNo=" + policyno + "&userId="
                        + sp.getString("userId", "") + "&userType="
                        + sp.getString("userType", "") + "&boundCode="+sp.getString("userId", "")
                        + "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER
                        + "&orgCode="+sp.getString("userOrgCode", "");
                this.url = Const.Html_Url.CUSTOMER_POLICY;
                break;
            case 4:
                String orgCode = intent.getStringExtra("orgCode");
                getparam = "?orgCode=" + orgCode + "&userId="
                        + sp.getString("userId", "") + "&userType="
                        + sp.getString("userType", "") + "&boundCode="+sp.getString("userId", "")
                        + "&isType=android&sysSourceCode=" + Const.SERVICE_SENDER;
                this.url = Const.Html_Url.CUSTOMER_ORG;
                break;


        }

        Log.d("TAG",url+getparam);

        webView = (WebView) findViewById(R.id.id_detail_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Page scripts reach this object as window.MyPhone.
        webView.addJavascriptInterface(new MyPhone(this, webView), "MyPhone");
        webView.loadUrl(url + getparam);
        webView.setWebViewClient(new WebViewClient() {
            // Links to a host other than the starting address's host, including when only one side
            // has a host, go to an external ACTION_VIEW activity and are consumed; if no activity
            // can handle them, the exception is only printed. Below Android O, same-host links are
            // loaded by hand and reported as handled. From O on, returning false lets the WebView
            // load them itself. The url parameter hides the url field, so the field is read as
            // CustomDetailActivity.this.url.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                String startHost = Uri.parse(CustomDetailActivity.this.url).getHost();
                String host = Uri.parse(url).getHost();
                if (host == null ? startHost != null : !host.equals(startHost)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    view.loadUrl(url);
                    result = true;
                }
                return result;
            }

            // Every page start shows the shared progress dialog and every page finish hides it,
            // including for in-page navigations.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
            // 弹出对话框的支持
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert text is shown in a MyDialog and the JsResult is cancelled at once, so
                // the script goes on without waiting for the user. Returning true suppresses the
                // WebView's own alert box.
                commonDialog = new MyDialog(CustomDetailActivity.this, false);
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

            // Older WebView hooks pass a single-Uri callback. All three variants store it, tag
            // ANDROID and open the same chooser dialog.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                ANDROID = 1;
                selectImage();
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                ANDROID = 2;
                selectImage();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                ANDROID = 3;
                selectImage();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true takes ownership of filePathCallback, so it must later receive
                // either a value or null.
                newUploadMessage = filePathCallback;
                ANDROID = 4;
                selectImage();
                return true;
            }

        });

    }


    /**
     * Requires mounted external storage; otherwise only a toast is shown. The left button opens
     * the gallery picker and the right one the camera.
     */
    protected final void selectImage() {
        boolean state = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!state) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT)
                    .show();
        } else {

            final MyDialog alertDialog = new MyDialog(this);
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
                    // Without camera permission, the permission is requested and the pending
                    // callback is answered with null at once, so the user has to pick again after
                    // granting it. Which callback gets answered depends only on the SDK level:
                    // Lollipop and later use newUploadMessage.
                    if (ContextCompat.checkSelfPermission(CustomDetailActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                CustomDetailActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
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
                }
            });
            // Cancelling the dialog, for example with the back key, answers the pending callback
            // with null through ReOnCancelListener.
            alertDialog.show();
            // 自定义dialog取消监听
            alertDialog.setOnCancelListener(new ReOnCancelListener());
        }
    }

    /**
     * 选取图片
     */
    protected void chosePic() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only the oldest one-argument hook (ANDROID == 1) allows any file type; every other hook
        // limits the picker to images.
        if (ANDROID == 1)
            innerIntent.setType("*/*"); // 查看类型
        else
            innerIntent.setType("image/*"); // 查看类型
        Intent wrapperIntent = Intent.createChooser(innerIntent, "请选择");
        startActivityForResult(wrapperIntent, FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A gallery result carries the chosen Uri in getData. The value collected in the switch is
        // delivered after it.
        if (resultCode == Activity.RESULT_OK) {
            Uri result = null;                  //返回所选图像的Uri
            switch (requestCode){
                case FILECHOOSER_RESULTCODE:
                    if (null == intent || resultCode != Activity.RESULT_OK) {
                        result = null;
                    }else {
                        result = intent.getData();
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // A capture intent without an output target returns a thumbnail Bitmap in the
                    // "data" extra. When no Uri comes back, the bitmap is inserted into MediaStore
                    // and the returned content string becomes the result; the result stays null if
                    // the insertion fails.
                    if (intent !=null){
                        Bundle extras = intent.getExtras();
                        Bitmap bitmap = extras != null ? (Bitmap) extras.get("data") : null;
                        if (intent.getData() != null) {
                            result = intent.getData() ;
                        } else if (bitmap != null) {
                            String url = MediaStore.Images.Media.insertImage(
                                    getContentResolver() ,bitmap, null, null);
                            if (url != null) {
                                result = Uri.parse(url);
                            }
                        }
                    }else {
                        result = null;
                    }
                    break;
                case REQUEST_CODE_TOTALK: //其他页面返回的结果
                    // The returning activity supplies "result" and "jsName". String.valueOf turns
                    // a missing extra into the text "null" before JSON encoding.
                    final String data = intent.getStringExtra("result");
                    final String jsName = intent.getStringExtra("jsName");
                    // The script walks the dotted jsName from window. For "app.cb" it first sets
                    // o=window and f=window.app, then o=window.app and f=window.app.cb, and
                    // finally calls f with o as this and data as its only argument. JSON encoding
                    // turns both values into valid JavaScript string literals.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //访问html中的javascript方法并传参，方法名与参数均转义为js字符串
                            webView.loadUrl("javascript:(function(n,d){var f=window,o=window,p=n.split('.');"
                                    + "for(var i=0;i<p.length;i++){o=f;f=f[p[i]];}f.call(o,d);})("
                                    + JSON.toJSONString(String.valueOf(jsName)) + ","
                                    + JSON.toJSONString(String.valueOf(data)) + ")");
                        }
                    });
                    break;
                default:
                    break;
            }
            // A non-null result goes to the callback that matches the SDK level, and that callback
            // is then cleared.
            if (result != null){
                // 将所选图像回传给页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    newUploadMessage.onReceiveValue(new Uri[]{result});
                    newUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            //通知webView取消选择，使其可再次回调
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Here resultCode is RESULT_CANCELED, which is 0 just like FILECHOOSER_RESULTCODE.
                // So the inner test passes whenever a callback is pending, and that callback gets
                // null.
                if (newUploadMessage == null) return;
                if (resultCode == FILECHOOSER_RESULTCODE && newUploadMessage != null) {
                    newUploadMessage.onReceiveValue(null);
                    newUploadMessage = null;
                }
            } else {
                if (mUploadMessage == null) return;
                if (resultCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }

    }


    /**
     * Chooses the callback by SDK level, as the camera-permission branch does, and answers it with
     * null, so a dismissed dialog does not leave the page waiting for a file.
     */
    private class ReOnCancelListener implements
            android.content.DialogInterface.OnCancelListener {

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

    /**
     * 调用系统照相
     */
    private void openCarcme() {
        // Starts the camera without an output Uri, so the photo comes back as the thumbnail
        // handled under REQUEST_CODE_PICK_IMAGE.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //android.media.action.IMAGE_CAPTURE
        startActivityForResult(openCameraIntent, REQUEST_CODE_PICK_IMAGE);
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and finishes the activity only from the
        // first page.
        if (webView.canGoBack()){
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Base page address chosen in onCreate; its host is also the reference for link handling.
     */
    private String url;
    private ProgressDialog progressDialog;

    /**
     * The dialog is created once and reused. Touching outside it does not close it, but the back
     * key still can.
     */
    private void showProgressDialog(){
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void closeProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Passes the module's code, group, version and URL from newModuleObj to DBUtils. It then opens
     * the module's actionURL through FunctionActionUtils with the title, back and close options
     * unchanged. Missing keys come back as null from fastjson's getString.
     */
    @Override
    public void onUnZipFinish(Context context, JSONObject newModuleObj, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {
        String moduleCode = newModuleObj.getString("moduleCode");
        String moduleGroup = newModuleObj.getString("moduleGroup");
        String moduleVersion = newModuleObj.getString("moduleVersion");
        String moduleURL = newModuleObj.getString("moduleURL");
        //下载zip成功后，向数据库更新版本号
        DBUtils.nowmodulesInsert(context,moduleCode,moduleGroup,moduleVersion,moduleURL);
        String urlORPath = newModuleObj.getString("actionURL");
        FunctionActionUtils.offLineHtmlIntent(context, urlORPath, isHaveTitle, title, isHaveGoBack,isHaveClose);
    }

}

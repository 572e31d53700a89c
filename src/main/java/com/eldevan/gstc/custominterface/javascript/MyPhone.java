/*
 * Bridges a WebView page to native Android features. Each @JavascriptInterface method is called
 * from page script and reads plain or JSON string arguments. It then starts an activity or intent,
 * writes SharedPreferences, or calls back into the page. Bridge methods run off the UI thread, so
 * every touch of mWebView is posted through mActivity.runOnUiThread, and replies are sent by
 * loading a javascript: URL that calls a page function. Camera, microphone, SMS and call features
 * check the runtime permission first; when it is missing they only request it with code 1 and do
 * not perform the action. setMenu depends on a listener registered beforehand.
 */
package com.eldevan.gstc.custominterface.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.activity.CameraActivity;
import com.eldevan.gstc.activity.NewHaveTitleWebViewActivity;
import com.eldevan.gstc.activity.SpeechActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.share.ShareUtils;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.CommonProgressDialog;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.ProviderUtil;
import com.eldevan.gstc.util.ServiceEngin;
import com.eldevan.gstc.widgets.MyDialog;
import com.test.alipaylib.PayOrderInfoBean;
import com.test.alipaylib.PayUtils;
import com.ums.AppHelper;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * description 交互页面实现类
 */
public class MyPhone {
    /**
     * Host activity; it starts every intent, receives the request codes used below, and is
     * finished by close, goBack and closeAndTransferData.
     */
    private Activity mActivity;
    /**
     * Page that script callbacks are sent to; it is only touched inside runOnUiThread because
     * bridge calls arrive on a different thread.
     */
    private WebView mWebView;
    private MyDialog myDialog;
    /**
     * Shared between the onStart, onFailure and onSuccess callbacks of ShortLinkShare, so onStart
     * must have created it before the other two can cancel it.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the raw menu JSON from setMenu; nothing here assigns it except
     * setonGetH5JsonSuccessListener.
     */
    private onGetH5JsonSuccessListener listener;
    /**
     * User-info preferences obtained once in the constructor; bound and setShareInfo write their
     * values here.
     */
    private SharedPreferences mSPUserInfo;
    private Handler handler;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setonGetH5JsonSuccessListener(onGetH5JsonSuccessListener listener) {
        this.listener = listener;
    }

    public MyPhone(Activity activity, WebView webview) {
        this.mActivity = activity;
        this.mWebView = webview;
        // The preferences are read while the activity is known, so every later bridge call reuses
        // the same SharedPreferences instance.
        mSPUserInfo = InfoUtils.getSPUserInfo(mActivity);
    }

    // 绑定人信息
    @JavascriptInterface
    public void bound(String boundCode, String boundName, String channelCode, String orgCode, String orgName) {
        // Each key is written with its own edit and a synchronous commit, so all five values are
        // on disk before the call returns.
        mSPUserInfo.edit().putString("userBoundCode", boundCode).commit();
        mSPUserInfo.edit().putString("userBoundName", boundName).commit();
        mSPUserInfo.edit().putString("userChannelCode", channelCode).commit();
        mSPUserInfo.edit().putString("userOrgCode", orgCode).commit();
        mSPUserInfo.edit().putString("userOrgName", orgName).commit();
    }

    @JavascriptInterface
    public void close() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void goBack() {
        // canGoBack and goBack must run on the UI thread, so the whole decision is posted there.
        // Browser history is unwound first, and the activity is closed only when no page is left.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void goToTalk(String jsonString) {
        // If RECORD_AUDIO is not granted, the speech screen is not opened, and the page must call
        // again once the permission is given.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            Intent intent = new Intent(mActivity, SpeechActivity.class);
            // jsName is taken from the page JSON and handed on, so the result of request 100 can
            // name the page function to call.
            String jsName = JSON.parseObject(jsonString).getString("jsName");
            intent.putExtra("flag", 1);
            intent.putExtra("jsName", jsName);
            mActivity.startActivityForResult(intent, 100);
        }
    }

    /**
     * description 发送保险到期提醒短信
     */

    @JavascriptInterface
    public void sendMessage(String phoneNumber, String name, String carNumber, String date, String salesNumber, String salesName) {
        // The values start as null so that, if decoding throws, the message below is still built
        // and shows the text "null" for the fields that were not decoded.
        String finalName = null;
        String finalCarNumber = null;
        String finalDate = null;
        String finalSalesNumber = null;
        String finalSalesName = null;
        try {
            // The page sends URL-encoded values; decoding turns for example "%E5%BC%A0" back into
            // its UTF-8 character, and "+" into a space.
            finalName = URLDecoder.decode(name, "UTF-8");
            finalCarNumber = URLDecoder.decode(carNumber, "UTF-8");
            finalDate = URLDecoder.decode(date, "UTF-8");
            finalSalesNumber = URLDecoder.decode(salesNumber, "UTF-8");
            finalSalesName = URLDecoder.decode(salesName, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Without SEND_SMS only the permission request is made; with it, an SMS composer is opened
        // on the number with the reminder text prefilled, and nothing is sent automatically.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.SEND_SMS}, 1);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SENDTO");
            intent.setData(Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", finalName + "您好，您的爱车" + finalCarNumber + "保险将于" + finalDate + "到期，请您尽快拨打电话" + finalSalesNumber + "，联系您的专属保险顾问" + finalSalesName + "获取优惠报价。【安和保险】");
            mActivity.startActivity(intent);
        }
    }


    /**
     * 方法说明：去支付宝支付
     */
    @JavascriptInterface
    public void goToAliPay(String request) {

        // The request must contain a numeric price. getDouble returns a boxed Double, and unboxing
        // it into a double throws if the key is missing.
        JSONObject obj = JSONObject.parseObject(request);
        String title = obj.getString("title");
        String desc = obj.getString("desc");
        String orderId = obj.getString("orderId");
        double price = obj.getDouble("price");
        PayOrderInfoBean orderInfoBean = new PayOrderInfoBean();
        orderInfoBean.setOrderTitle(title);
        orderInfoBean.setOrderDesc(desc);
        orderInfoBean.setOrderId(orderId);
        orderInfoBean.setOrderTotalPrice(price);

        // The order is handed to PayUtils.aliPay with a null third argument, so this bridge method
        // itself reports nothing back to the page.
        PayUtils.aliPay(mActivity, orderInfoBean, null);
    }

    /**
     * 方法说明：告知页面是否安装了支付宝（1 已安装，2 未安装）
     */
    @JavascriptInterface
    public void isHaveAliPay() {
        // The value is passed as an unquoted number, so the page receives isAliPay(1) when the
        // check passes and isAliPay(2) otherwise.
        final String result = CheckUtil.checkAliPayInstalled(mActivity) ? "1" : "2";
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl("javascript:isAliPay(" + result + ")");
            }
        });
    }

    /**
     * 方法说明：查询本地数据并回调页面方法
     */
    @JavascriptInterface
    public void queryLocalData(String requestJson) {
        // funName is the page function that will receive the result. It is validated before any
        // database work so that a rejected name costs nothing.
        JSONObject obj = JSONObject.parseObject(requestJson);
        final String name = obj.getString("funName");
        if (!isCallbackName(name)) {
            return;
        }
        String type = obj.getString("queryType");
        String queryKey = obj.getString("queryKey");
        String pageNo = obj.getString("pageNo");
        String pageSize = obj.getString("pageSize");
        // queryKey, pageNo, pageSize and queryType are passed as strings to
        // DBUtils.queryForAllSerch, which returns the JSON object sent back to the page.
        JSONObject fianlObj = DBUtils.queryForAllSerch(mActivity, queryKey, pageNo, pageSize, type);
        final String result = fianlObj.toJSONString();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON text is inlined as a script literal. For example, funName "app.onData"
                // and result {"list":[]} load javascript:app.onData({"list":[]}).
                mWebView.loadUrl("javascript:" + name + "(" + result + ")");
            }
        });
    }


    /**
     * Accepts only dotted Java-style identifiers, because the name is concatenated straight into a
     * javascript: URL. For example, "app.onData" passes, while "a..b", "onData." and "f(1)" fail.
     * The -1 split limit keeps trailing empty segments, so a final dot is rejected instead of
     * being dropped.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @JavascriptInterface
    public void phoneCall(final String mPhoneNumber, boolean onlyCall) {

        // An empty or null number shows no dialog. onlyCall chooses between a two-button
        // SMS-or-call dialog and a single-button call dialog.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            if (!onlyCall) {
                final MyDialog dialog = new MyDialog(mActivity);
                dialog.setTitle("请选择");
                dialog.setLeftButtontext("发短信"); // 设置按钮上的文字。
                dialog.setRightButtontext("打电话");
                dialog.setisCancle(true);


                dialog.setLeftonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button opens an SMS composer with a fixed birthday greeting.
                        // When SEND_SMS is missing it only requests the permission, and the dialog
                        // closes in both cases.
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.SEND_SMS}, 1);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.SENDTO");
                            intent.setData(Uri.parse("smsto:" + mPhoneNumber));
                            intent.putExtra("sms_body", "每一年，都有这样一个特殊的日子，完全属于您。因为这一天，是您的生日。请收下安和保险真心的祝福，愿您在新的一年健康快乐。祝您生日快乐。");
                            mActivity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setRightonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The call intent dials directly with ACTION_CALL, which is why CALL_PHONE
                        // is required first. The dialog is dismissed even when only the permission
                        // was requested.
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            Intent intent2 = new Intent();
                            intent2.setAction("android.intent.action.CALL");
                            intent2.setData(Uri.parse("tel:" + mPhoneNumber));
                            mActivity.startActivity(intent2);
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {

                // The false argument gives the one-button variant of MyDialog, so only the left
                // button is configured, here as the call action.
                final MyDialog dialog = new MyDialog(mActivity, false);
                dialog.setTitle("请选择");
                dialog.setLeftButtontext("打电话"); // 设置按钮上的文字。
                dialog.setisCancle(true);

                dialog.setLeftonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            Intent intent2 = new Intent();
                            intent2.setAction("android.intent.action.CALL");
                            intent2.setData(Uri.parse("tel:" + mPhoneNumber));
                            mActivity.startActivity(intent2);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * description 分享功能
     */
    @JavascriptInterface
    public void share(final int[] share, final String title, final String text, final String imageUrl, final String url, final String type, final String shortMsgText, String phoneNo) {

        // The selected share channels and content go straight to ShareUtils.showShare, which shows
        // the share UI.
        ShareUtils.showShare(mActivity, share, title, text, imageUrl, url, type, shortMsgText, phoneNo);

    }

    @JavascriptInterface
    public void share(final int[] share, final String title, final String text, final String imageUrl, final String url, final String type, final String shortMsgText, String phoneNo, String postUrl, String postParam) {

        // This overload also accepts postUrl and postParam, but it makes the same showShare call
        // with the first eight arguments.
        ShareUtils.showShare(mActivity, share, title, text, imageUrl, url, type, shortMsgText, phoneNo);

    }

    /**
     * 保存分享信息
     */
    @JavascriptInterface
    public void setShareInfo(String jsonStr) {
        // If jsonStr is null this line throws before anything is parsed.
        Log.e("setShareInfo", jsonStr.toString());
        org.json.JSONObject obj = null;
        try {
            // All six getString calls come before any write, and org.json throws JSONException for
            // a missing key. So a request lacking any field stores nothing, rather than replacing
            // only some of the saved share values.
            obj = new org.json.JSONObject(jsonStr);
            String uid = obj.getString("uid");
            String url = obj.getString("url");
            String imgUrl = obj.getString("imgUrl");
            String title = obj.getString("title");
            String desc = obj.getString("desc");
            String activityCode = obj.getString("activityCode");

            mSPUserInfo.edit().putString("share_imgUrl", imgUrl).commit();
            mSPUserInfo.edit().putString("share_title", title).commit();
            mSPUserInfo.edit().putString("share_uid", uid).commit();
            mSPUserInfo.edit().putString("share_url", url).commit();
            mSPUserInfo.edit().putString("share_desc", desc).commit();
            mSPUserInfo.edit().putString("share_activityCode", activityCode).commit();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 长链接转换短链接并分享
     */
    @JavascriptInterface
    public void ShortLinkShare(final int[] share, final String title, final String text, final String imageUrl, final String url, final String type, final String shortMsgText, final String phoneNo) {
        // A null url skips the request entirely. Otherwise the long link is posted as the
        // requestJson form field, and sharing happens only after the server replies.
        Log.d("TAG", String.valueOf(url));
        if (null != url) {

            JSONObject jsonObject = new JSONObject();
            // The request body is {"url_long": url}, and the server is expected to answer with
            // response_code, error_message and result_shareUrl.
            jsonObject.put("url_long", url);
            AjaxParams params = new AjaxParams("requestJson", jsonObject.toString());
            Log.e("请求地址", Const.SERVICE.GSTC_PAYMENT_URL);
            Log.e("requestJson", jsonObject.toString());
            FinalHttp mFinalHttp = new FinalHttp();
            mFinalHttp.configCharset("UTF_8");
            mFinalHttp.post(Const.SERVICE.GSTC_PAYMENT_URL, params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onStart() {
                            super.onStart();

                            // A new cancelable spinner is created for each request and kept in the
                            // shared field, so the failure and success callbacks can close it.
                            progressDialog = new ProgressDialog(mActivity);
                            // 设置进度条风格，风格为圆形，旋转的
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage("生成短链接中，请稍候！");
                            // 设置ProgressDialog 的进度条是否不明确
                            progressDialog.setIndeterminate(false);
                            // 设置ProgressDialog 是否可以按退回按键取消
                            progressDialog.setCancelable(true);
                            //显示
                            progressDialog.show();

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            Toast.makeText(mActivity, "生成短链接失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            // A null response closes the dialog and does nothing else; any other
                            // response body is parsed as a JSON object.
                            if (o != null) {
                                String data = o.toString();
                                Log.e("短链接", "onSuccess: " + data);
                                JSONObject person = JSONObject.parseObject(data);
                                String responseCode = person.getString("response_code");
                                // Any code other than Const.SERVICE_RESPONSE_SUCCEED shows the
                                // server's error_message as a toast instead of sharing.
                                if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                                    // 错误时
                                    Toast.makeText(mActivity, person.getString("error_message"), Toast.LENGTH_SHORT).show();
                                } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                                    // The short link replaces the long url as the shared link and
                                    // is also appended to the SMS text. For example, text "Look: "
                                    // becomes "Look: " followed by the returned short URL.
                                    ShareUtils.showShare(mActivity, share, title, text, imageUrl, person.getString("result_shareUrl"), type, shortMsgText + person.getString("result_shareUrl"), phoneNo);
                                }
                            }
                        }
                    });
        }
    }

    //人脸登录
    @JavascriptInterface
    public void doFaceLogin(String json) {
        // Without CAMERA only the request is made. Otherwise CameraActivity is started with the
        // page's seqNo, and its result comes back under request code 13.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            JSONObject obj = JSON.parseObject(json);

            Intent intent = new Intent(mActivity, CameraActivity.class);
            intent.putExtra("seqNo", obj.getString("seqNo"));
            mActivity.startActivityForResult(intent, 13);
        }
    }

    @JavascriptInterface
    public void doFaceRigest() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            Intent faceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 打开拍照功能
            // The capture is written through a FileProvider URI for Const.FACE_REGIST_PATH, so the
            // camera app can write a file this app owns. The photo is reported to the activity
            // under request code 12.
            Uri u = FileProvider.getUriForFile(mActivity, ProviderUtil.getFileProviderName(mActivity), new File(Const.FACE_REGIST_PATH));// 确定拍照的存放路径
            faceIntent.putExtra("orientation", 0);
            faceIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            mActivity.startActivityForResult(faceIntent, 12);
        }
    }

    /**
     * 获取定位
     *
     * @param requestJson
     */
    @JavascriptInterface
    public void getLoaction(String requestJson) {
        // The WebView is passed along so CommonUtils.getLocation can deliver the location to the
        // page named in requestJson.
        CommonUtils.getLocation(mActivity, requestJson, mWebView);

    }

    /**
     * 车险（离线）
     */
    @JavascriptInterface
    public void vehicleInsurance(String typeCode, String serialNumber, String urlORPath) {
        // The typeCode, serial number and page path are forwarded to
        // FunctionActionUtils.offLineHtml under the fixed "vehicleInsurance" key, with the
        // remaining optional arguments left empty.
        FunctionActionUtils.offLineHtml(mActivity, "vehicleInsurance", typeCode, serialNumber, urlORPath, "02", "", "", ""); // 02是离线
    }

    /**
     * 打开H5页面
     */
    @JavascriptInterface
    public void findPage(String url, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose, String remark) {
        // "01" opens the url in a page with a title bar and optional back and close buttons, "02"
        // opens it without a title, and any other value opens nothing.
        if ("01".equals(isHaveTitle)) {
            FunctionActionUtils.onLineHtmlHaveTitle(mActivity, url, "", title, isHaveGoBack, isHaveClose);
        } else if ("02".equals(isHaveTitle)) {
            FunctionActionUtils.onLineHtmlNOtitle(mActivity, url, "");
        }
    }


    /**
     * 方法说明：去银联
     */
    @JavascriptInterface
    public void goToYlPay(String data) {
        JSONObject jsondata = JSONObject.parseObject(data);
        String transId = jsondata.getString("transId");
        String appName = jsondata.getString("appName");
        org.json.JSONObject json = new org.json.JSONObject();
        // Only when transId is exactly "缴费" are the five payment fields copied into the request;
        // for any other transaction an empty JSON object is sent. A missing transId throws here.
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
                e.printStackTrace();
            }
        }
        // The app name, the transaction id and the built JSON are handed to AppHelper.callTrans.
        AppHelper.callTrans(mActivity, appName, transId, json);

    }

    /**
     * 方法说明：摄像头扫码
     */
    @JavascriptInterface
    public void twoBarCode(String requestJson) {
        // Without CAMERA only the permission request happens. Otherwise CaptureActivity gets
        // jsName, so the scan result returned under request code 28 can be routed to that page
        // function.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            JSONObject obj = JSONObject.parseObject(requestJson);
            String jsName = obj.getString("jsName");
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("jsName", jsName);
            mActivity.startActivityForResult(intent, 28);
        }


    }

    /**
     * 方法说明：支持跳转带标题的h5
     */
    @JavascriptInterface
    public void goToH5(String json) {

        Log.e("TAG", json);
        JSONObject jsonObject = JSON.parseObject(json);
        String openCode = jsonObject.getString("openCode");
        // openCode "1" starts NewHaveTitleWebViewActivity with the whole JSON string, "2" uses the
        // offline titled page, and any other code does nothing.
        if ("1".equals(openCode)) {
            Intent intent = new Intent(mActivity, NewHaveTitleWebViewActivity.class);
            intent.putExtra("json", json);
            mActivity.startActivity(intent);
        } else if ("2".equals(openCode)) {
            FunctionActionUtils.offLineHaveTitleHtmlIntent(mActivity, json);
        }

    }

    /**
     * 方法说明：关闭当前页面并携带数据返回前一个页面
     */
    @JavascriptInterface
    public void closeAndTransferData(String jsName, String data) {
        Intent intent = new Intent();
        intent.putExtra("jsName", jsName);
        intent.putExtra("data", data);
        // The result reaches the activity that started this one for a result. It gets jsName and
        // data and can pass data to that page function.
        mActivity.setResult(mActivity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * 方法说明：调用原生拼接好的json串
     */
    @JavascriptInterface
    public void setMenu(String json) {
        // The listener must be registered with setonGetH5JsonSuccessListener before the page calls
        // setMenu, since it is used without a null check.
        listener.onListener(json);
    }

    /**
     * 方法说明：在后台线程下载文件
     */
    @JavascriptInterface
    public void newDownloadFile(String json) {


        // Only fileUrl and jName are passed on to the download below, even though isShow and type
        // are also read from the request.
        JSONObject jsonObject = JSON.parseObject(json);
        final String fileUrl = jsonObject.getString("fileUrl");
        final String isShow = jsonObject.getString("isShow");
        final String type = jsonObject.getString("type");
        final String jName = jsonObject.getString("jName");

        // The dialog is created before the thread starts and is handed to
        // ServiceEngin.getFileStream1, which receives the WebView to report back to the page named
        // by jName.
        final CommonProgressDialog commonProgressDialog = new CommonProgressDialog(mActivity);
        // The download runs on a separate thread, so the bridge call returns at once. Any
        // exception is only printed, and the page gets no error callback from here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ServiceEngin.getFileStream1(fileUrl, mActivity, mWebView, jName, commonProgressDialog);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }


}

/*
 * A Cordova plugin that lets the web page's JavaScript reach native features: speech input, DES
 * encryption and decryption, two kinds of document OCR, vehicle inspection photos, a local cache
 * database, page navigation, social sharing, phone or POS detection, and picking images from the
 * gallery or camera. execute dispatches on the action name and keeps the callback context in a
 * static field. Some actions reply at once. Others start an activity under a request code, and
 * onActivityResult later matches that code and replies to the stored context. Share results return
 * on the UI thread through listener and mCallback, which reply to the same static context. Most
 * replies refill the shared dataMap and convert it to JSON with DataFormUtils.
 */
package com.eldevan.gstc.cordova;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.eldevan.gstc.activity.NewHaveTitleWebViewActivity;
import com.eldevan.gstc.activity.SpeechActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.activity.WebViewNewPayActivity;
import com.eldevan.gstc.activity.test.newOCR.NewOcrActivity;
import com.eldevan.gstc.bean.OcrCarCertificateBean;
import com.eldevan.gstc.bean.OcrDriveLicenceBean;
import com.eldevan.gstc.bean.OcrIdCardBean;
import com.eldevan.gstc.bean.OcrInvoiceBean;
import com.eldevan.gstc.bean.OcrTravelLicenceBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.custominterface.javascript.onGetH5JsonSuccessListener;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.photo11.Photo11Activity;
import com.eldevan.gstc.share.ShareUtils;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.CommonUtils;
import com.eldevan.gstc.util.DataFormUtils;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.widgets.MyDialog;
import com.inspection_car.activity.Inspection_MainActivity;
import com.mob.tools.utils.UIHandler;
import com.ums.upos.sdk.exception.CallServiceException;
import com.ums.upos.sdk.exception.SdkException;
import com.ums.upos.sdk.system.BaseSystemManager;
import com.ums.upos.sdk.system.ModuleEnum;
import com.ums.upos.sdk.system.OnServiceStatusListener;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.EXVECardResult;
import dalravex.idcard.IDCardEditActivity;
import dalravex.vecard.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each execute call records this instance in TabActivity.mCordovaPlugin and overwrites the static
 * callback context. A reply that arrives later therefore always goes to the JavaScript call made
 * most recently, by whatever instance.
 */
public class Pactera extends CordovaPlugin {

    private static final String TAG = "TAG";

    /*
    * 获取语音识别
    * */
    private final static int CORDOVA_SPEEN = 9901;

    /**
     * A single response buffer reused by nearly every reply. Each reply clears it before adding
     * its keys, so stale keys do not carry over. For example, after an encrypt success it holds
     * code and data; a following permission denial clears it and leaves only code "01" and
     * message.
     */
    private Map<String, String> dataMap = new HashMap<>();


    /*
    * 获取OCR识别
    * */
    public static final int MY_SCAN_REQUEST_CODE_ID = 9902;// 身份证请求码
    public static final int MY_SCAN_REQUEST_CODE_VE = 9903;// 行驶证请求码
    public static final int GOTOWEIXIN = 9904;
    public static final int CORDOVA_INSPECTION = 9905;// 验车拍照请求码
    public static final int FILECHOOSER_RESULTCODE = 9906;// 相册选择请求码
    public static final int REQUEST_CODE_PICK_IMAGE = 9907;// 拍照请求码
    public static final int NEW_OCR = 9908;// 新OCR识别请求码
    /**
     * These bitmaps hold the images last copied from the scanner's static fields. They are only
     * used to write JPEG files through saveBitmap.
     */
    private Bitmap IDCardFrontFullImage = null;
    private Bitmap IDCardBackFullImage = null;
    private Bitmap IDCardFaceImage = null;
    private Bitmap VECardFullImage = null;


    /**
     * Set to true when the device service reports a bound status, and to false on any other status
     * or after logout.
     */
    private boolean isBindSevice;



    /**
     * Assigned only in the getInspectionCarData branch. onActivityResult reads it for
     * CORDOVA_INSPECTION, so that branch must already have run on this instance before such a
     * result arrives.
     */
    private SharedPreferences mSPUserInfo;

    /**
     * Filled from the Cordova engine's view only when the back action finds history to go back to.
     */
    private WebView mWebView;

    /**
     * Holds the first exec argument of the latest call that takes one. Each branch overwrites it
     * before reading its keys.
     */
    private JSONObject RequestData;

    /**
     * Static so that the static share listener and handler can reach it. The latest execute call
     * on any Pactera instance replaces it.
     */
    private static CallbackContext mCallbackContext;

    /**
     * These are result codes returned by NewOcrActivity, not request codes. Under NEW_OCR, any
     * result code outside 1001 to 1005 is answered as a cancel.
     */
    public static final int OCR_IDCARD = 1001;//身份证
    public static final int OCR_DRIVING_LICENCE = 1002;//驾驶证
    public static final int OCR_TRAVEL_LICENCE = 1003;//行驶证
    public static final int OCR_INVOICE = 1004;//发票
    public static final int OCR_CAR_CERTIFICATE = 1005;//车辆合格证

    /**
     * Static listener that receives the raw JSON string of a setMenu call. It must be registered
     * through the setter before setMenu is invoked.
     */
    private static onGetH5JsonSuccessListener monGetH5JsonSuccessListener;

    /**
     * Replaces any earlier listener; only one receiver is held at a time.
     */
    public static void setonGetH5JsonSuccessListener(onGetH5JsonSuccessListener mListener){
        monGetH5JsonSuccessListener=mListener;
    }


    /*分享*/

    private static final int MSG_ACTION_CCALLBACK = 2;

    /**
     * Forwards each share outcome to the UI thread through UIHandler. arg1 encodes the outcome (1
     * complete, 2 error, 3 cancel), arg2 carries the share action, and obj holds the platform, or
     * the throwable on error.
     */
    static PlatformActionListener listener = new PlatformActionListener() {


        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            // A new Message is built for each callback, so outcomes that arrive close together do
            // not share state.
            Message msg = new Message();
            msg.what = MSG_ACTION_CCALLBACK;
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = plat;
            UIHandler.sendMessage(msg, mCallback);
        }

        public void onError(Platform plat, int action, Throwable t) {
            // The throwable is logged here and also travels in msg.obj, but the handler replies
            // only with a fixed message.
            t.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_ACTION_CCALLBACK;
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = t;
            UIHandler.sendMessage(msg, mCallback);
        }

        public void onCancel(Platform plat, int action) {
            Message msg = new Message();
            msg.what = MSG_ACTION_CCALLBACK;
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = plat;
            UIHandler.sendMessage(msg, mCallback);
        }
    };

    /**
     * Runs on the UI thread and turns arg1 into a reply. 1 gives success with code "00", 2 gives
     * error with code "01", and 3 gives error with code "02". Any other arg1 sends nothing.
     */
    static Handler.Callback mCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            switch (msg.arg1) {
                case 1: {
                    // 成功
                    JSONObject shareResult = new JSONObject();
                    try {
                        shareResult.put("code","00");
                        shareResult.put("message","分享调用成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Replies to whichever callback context was stored last. A share left pending
                    // while another exec call is made will answer that later call instead.
                    mCallbackContext.success(shareResult);
                }
                break;
                case 2: {
                    JSONObject shareResult = new JSONObject();
                    try {
                        shareResult.put("code","01");
                        shareResult.put("message","分享调用失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallbackContext.error(shareResult);
                }
                break;
                case 3: {
                    JSONObject shareResult = new JSONObject();
                    try {
                        shareResult.put("code","02");
                        shareResult.put("message","用户取消分享");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallbackContext.error(shareResult);
                }
                break;
            }
            return false;
        }
    };

    /**
     * @param action the action to execute.
     * @param args the exec() arguments.
     * @param callbackContext the callback context used when calling back into JavaScript.
     * @return always true
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Must come first, because every branch and every later activity result replies through
        // this static field.
        mCallbackContext = callbackContext;
        // Registers this plugin instance with TabActivity before any action is handled.
        TabActivity.mCordovaPlugin = Pactera.this;
        if ("getSpeechData".equals(action)) {
            // When the permission is missing, it is requested with request code 1 and the call
            // fails at once through answerPermissionDenied. Granting it does not resume the call,
            // so the page has to call again.
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                answerPermissionDenied();
            } else {
                // args[0] must be an object with an integer "flag"; a missing key throws a
                // JSONException out of execute. The flag goes to SpeechActivity, and the answer
                // comes back under CORDOVA_SPEEN.
                RequestData = args.getJSONObject(0);
                // 接口回调传过来的标识符，来区别数据来源
                Intent intent = new Intent(cordova.getActivity(), SpeechActivity.class);
                intent.putExtra("flag",RequestData.getInt("flag"));
                cordova.startActivityForResult((CordovaPlugin) this, intent, CORDOVA_SPEEN);
            }
        } else if ("getEncryptDESData".equals(action)) {
            RequestData = args.getJSONObject(0);
            //使用try-catch捕获加密或者解密字符串时可能出现的异常
            try {
                // Encryption reads the plain text from the key "decryptString", the same key the
                // decrypt branch uses. Any exception from Des becomes an error reply with code
                // "01".
                String encryptStr = Des.encryptDES(RequestData.getString("decryptString"));
                dataMap.clear();
                dataMap.put("code","00");
                dataMap.put("data",encryptStr);
                // On success the reply carries code "00" and the cipher text under "data".
                mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));

            } catch (Exception e) {
                e.printStackTrace();
                dataMap.clear();
                dataMap.put("code","01");
                dataMap.put("message","加密失败");
                mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
            }
        } else if ("getDecryptDESData".equals(action)) {
            RequestData = args.getJSONObject(0);
            //使用try-catch捕获加密或者解密字符串时可能出现的异常
            try {
                // 利用解密方法对加密后的字符串进行解密
                String decryptStr = Des.decryptDES(RequestData.getString("decryptString"));
                dataMap.clear();
                dataMap.put("code","00");
                dataMap.put("data",decryptStr);
                mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
            } catch (Exception e) {
                e.printStackTrace();
                dataMap.clear();
                dataMap.put("code","01");
                dataMap.put("message","加密失败");
                // Any exception thrown while decrypting ends here with code "01".
                mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
            }
        } else if ("getOCRData".equals(action)) {
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                answerPermissionDenied();
            } else {
                RequestData = args.getJSONObject(0);
                // flag 0 opens the ID card scanner, and any other integer opens the vehicle
                // licence scanner; see showOcr.
                showOcr(RequestData.getInt("flag"));
            }
        } else if ("getInspectionCarData".equals(action)) {


            if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                answerPermissionDenied();
            } else {

                mSPUserInfo = InfoUtils.getSPUserInfo(cordova.getActivity());
                // Resets the stored photo count to zero before the inspection screen opens.
                // onActivityResult reports success only when that screen has raised the count
                // above zero. commit writes synchronously, so the reset is in place before the
                // activity starts.
                mSPUserInfo.edit().putInt("inspectionCount", 0).commit();

                Intent mIntent = new Intent(cordova.getActivity(), Inspection_MainActivity.class);
                // The inspection activity receives the service URL as the "URL" extra.
                mIntent.putExtra("URL", "http://203.0.113.10:8080/veriCar/getVeriCarCode.do");

                cordova.startActivityForResult((CordovaPlugin) this, mIntent, CORDOVA_INSPECTION);
            }

        } else if ("saveLocalData".equals(action)) {
            RequestData = args.getJSONObject(0);
            saveLocalData(RequestData);
        } else if ("getLocalData".equals(action)) {
            RequestData = args.getJSONObject(0);
            getLocalData(RequestData);
        } else if ("deleteLocalData".equals(action)) {
            RequestData = args.getJSONObject(0);
            deleteLocalData(RequestData);
        }  else if ("getWebGoBack".equals(action)) {//点击返回
            // WebView methods must be called on the UI thread, so the back check runs there.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Goes back one page when there is history; otherwise it closes the hosting
                    // activity. No reply is sent to JavaScript either way.
                    if (webView.canGoBack()) {
                        mWebView = (WebView) webView.getEngine().getView();
                        mWebView.goBack();
                    } else {
                        cordova.getActivity().finish();
                    }
                }
            });
        }  else if ("getWebClose".equals(action)) {//点击关闭getWebClose
            // Closes the hosting activity directly, without a reply.
            cordova.getActivity().finish();
        } else if ("getShareAction".endsWith(action)) {//分享
            RequestData = args.getJSONObject(0);
            String platform = RequestData.getString("platform");//分享平台
            // "platform" is a comma list of numbers that may be wrapped in braces. For example,
            // "{1},{22}" splits into "{1}" and "{22}", has its braces stripped, and parses to [1,
            // 22]. A non-numeric entry throws NumberFormatException out of execute.
            String[] arrPlatform = platform.split(",");
            int[] share = new int[arrPlatform.length];

            for (int i = 0; i < arrPlatform.length; i++) {
                share[i] = Integer.parseInt(arrPlatform[i].replace("{","").replace("}",""));
            }

            // Every share field is read with getString, so each key must be present even when its
            // value is not used for the chosen type.
            String title = RequestData.getString("title");/*分享标题*/
            String text = RequestData.getString("text");/*分享内容*/
            String imageUrl = RequestData.getString("imageUrl");/*分享图片*/
            String url = RequestData.getString("url");/*分享链接*/
            String type = RequestData.getString("type");/*分享类型*/
            String shortMsgText = RequestData.getString("shortMsgText");/*短信分享正文*/
            String phoneNo = RequestData.getString("phoneNo");/*短信分享手机号*/

            // Only starts the share. The outcome is reported later through listener and mCallback.
            ShareUtils.cordovaShowShare(cordova.getActivity(), listener, share, title, text, imageUrl, url, type, shortMsgText, phoneNo);
        }else if ("mainPageAction".endsWith(action)) {//跳转主页面
            RequestData = args.getJSONObject(0);
            String openCode = RequestData.getString("openCode");
            String moduleCode = RequestData.getString("moduleCode");
            String typeCode  = RequestData.getString("typeCode");
            String urlORPath = RequestData.getString("urlORPath");//webview进入时页面的地址
            String iSHaveTitle = RequestData.getString("iSHaveTitle");
            String title = RequestData.getString("title");//webview页面中需要展现的标题
            String isHaveGoBack = RequestData.getString("isHaveGoBack");
            String isHaveClose = RequestData.getString("isHaveClose");
            // All eight string fields are passed unchanged to FunctionActionUtils, which decides
            // which screen to open. No reply is sent.
            FunctionActionUtils.functionActionItent(cordova.getActivity(),openCode,moduleCode,typeCode,urlORPath,iSHaveTitle,title,isHaveGoBack,isHaveClose);



        }else if ("getInsureInfo".endsWith(action)) {//获取用户的基本信息
            JSONObject objInsureInfo = new JSONObject();
            // A null result from CordovaUtils means no insurance info was found, which is reported
            // as error code "01". Otherwise the info object is nested under "Userinfo".
            JSONObject objUserinfo = CordovaUtils.GetInsureInfo(cordova.getActivity());
            if(objUserinfo != null){
                objInsureInfo.put("code","00");
                objInsureInfo.put("message","获取投保信息调用成功");
                objInsureInfo.put("Userinfo",objUserinfo);
                mCallbackContext.success(objInsureInfo);
            }else {
                objInsureInfo.put("code","01");
                objInsureInfo.put("message","没有获取到数据");
                mCallbackContext.error(objInsureInfo);

            }

        }else if ("getRemindCount".endsWith(action)) {//消息提醒
            JSONObject objInsureInfo = new JSONObject();
            objInsureInfo.put("code","00");
            objInsureInfo.put("message","获取消息提醒成功");
            // "remind" is the string "true" when the reminder query returns a non-empty result and
            // "false" otherwise. The reply is always a success with code "00".
            if(DBUtils.remindCountQuery(cordova.getActivity()).length()>0){
                objInsureInfo.put("remind", "true");
            }else {
                objInsureInfo.put("remind", "false");
            }
            mCallbackContext.success(objInsureInfo);

        }else if ("goToPayPage".endsWith(action)) {
            RequestData = args.getJSONObject(0);
            String strUrl = RequestData.getString("url");
            String iSHaveTitle = RequestData.getString("iSHaveTitle");
            String title = RequestData.getString("title");
            String isHaveGoBack = RequestData.getString("isHaveGoBack");
            String isHaveClose = RequestData.getString("isHaveClose");

            // Starts the payment page and reports success at once. The reply does not wait for the
            // payment page to finish or for its outcome.
            Intent mIntent = new Intent(cordova.getActivity(), WebViewNewPayActivity.class);
            mIntent.putExtra("url", strUrl);
            mIntent.putExtra("isHaveTitle", iSHaveTitle);
            mIntent.putExtra("title",title);
            mIntent.putExtra("isHaveGoBack",isHaveGoBack);
            mIntent.putExtra("isHaveClose",isHaveClose);
            // The page is opened with startActivity, not startActivityForResult, so
            // onActivityResult gets nothing back from it.
            cordova.getActivity().startActivity(mIntent);

            dataMap.clear();
            dataMap.put("code","00");
            dataMap.put("message","成功");
            mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));

        }else if("newGoToPayPage".endsWith(action)){

            RequestData = args.getJSONObject(0);
            String strUrl = RequestData.getString("url");
            String iSHaveTitle = RequestData.getString("iSHaveTitle");
            String title = RequestData.getString("title");
            String isHaveGoBack = RequestData.getString("isHaveGoBack");
            String isHaveClose = RequestData.getString("isHaveClose");

            // Builds and starts the same payment activity with the same extras as goToPayPage, and
            // also replies success at once.
            Intent mIntent = new Intent(cordova.getActivity(), WebViewNewPayActivity.class);
            mIntent.putExtra("url", strUrl);
            mIntent.putExtra("isHaveTitle", iSHaveTitle);
            mIntent.putExtra("title",title);
            mIntent.putExtra("isHaveGoBack",isHaveGoBack);
            mIntent.putExtra("isHaveClose",isHaveClose);
            cordova.getActivity().startActivity(mIntent);

            dataMap.clear();
            dataMap.put("code","00");
            dataMap.put("message","成功");
            mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));

        }else if ("prodactAction".endsWith(action)) //进入产品
        {
            RequestData = args.getJSONObject(0);
            String strUrl = RequestData.getString("url");
            String iSHaveTitle = RequestData.getString("iSHaveTitle");
            String title = RequestData.getString("title");
            String isHaveGoBack = RequestData.getString("isHaveGoBack");
            String isHaveClose = RequestData.getString("isHaveClose");
            RequestData.getString("remark");
            // "01" opens the online page with a title bar and "02" without one. Any other value
            // opens nothing. No reply is sent in any case.
            if("01".equals(iSHaveTitle))//有头
            {

                FunctionActionUtils.onLineHtmlHaveTitle(cordova.getActivity(),strUrl,"",title,isHaveGoBack,isHaveClose);
            }
            else if("02".equals(iSHaveTitle))
            {
                FunctionActionUtils.onLineHtmlNOtitle(cordova.getActivity(),strUrl,"");
            }

        }else if ("goToWeiXin".endsWith(action)) {
            // When the app is installed, its launcher activity is started in a new task under
            // request code 0. When it is missing, a toast is shown. No reply is sent in either
            // case.
            if (CheckUtil.isWeixinAvilible(cordova.getActivity())) {

                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                cordova.getActivity().startActivityForResult(intent, 0);
            } else {
                Toast.makeText(cordova.getActivity(), "该手机没有安装微信APP，请先下载安装", android.widget.Toast.LENGTH_LONG).show();
            }
        }else if ("isPhone".equals(action)) {
            // Device detection is asynchronous. The reply comes from onStatus after the device
            // service answers the login below.
            OnServiceStatusListener listener = new OnServiceStatusListener() {
                @Override
                public void onStatus(int status) {

                    // Statuses 0, 2 and 100 count as a successful bind. Any other status is
                    // answered as a phone.
                    if (status == 0 || 2 == status || 100 == status) {//服务绑定成功
                        isBindSevice = true;
                        try {
                            Map<ModuleEnum, String> moduleMap = BaseSystemManager.getInstance().getDeviceInfo();
                            String vendor = moduleMap.get(ModuleEnum.VENDOR);
                            // An empty vendor string means "isPhone" is "01" (a phone); a
                            // non-empty vendor means "00" (a POS terminal). Both are success
                            // replies with code "00".
                            if (vendor.length()<1) {//没有厂商信息表示手机
                                dataMap.clear();
                                dataMap.put("code","00");
                                dataMap.put("message","手机");
                                dataMap.put("isPhone", "01");
                                mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
                            } else {//有厂商信息表示Pos

                                dataMap.clear();
                                dataMap.put("code","00");
                                dataMap.put("message","Pos机");
                                dataMap.put("isPhone", "00");
                                mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
                            }

                            // The service is logged out right after the reply. If getDeviceInfo
                            // throws, the exception is only printed and no reply is sent.
                            unbindService();//解绑设备服务

                        } catch (SdkException e) {
                            e.printStackTrace();
                        } catch (CallServiceException e) {
                            e.printStackTrace();
                        }

                    } else {//绑定异常返回手机
                        isBindSevice = false;
                        dataMap.clear();
                        dataMap.put("code","00");
                        dataMap.put("message","手机");
                        dataMap.put("isPhone", "01");
                        mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
                        unbindService();
                    }
                }

            };
            try {
                // 绑定服务
                BaseSystemManager.getInstance().deviceServiceLogin(cordova.getActivity(), null, "YOUR_DEV_CODE", listener);
            } catch (SdkException e) {
                e.printStackTrace();
            }


        }else if ("getPhoto".endsWith(action)) {//获取照片

            // The picker only opens when external storage is mounted; otherwise a toast is shown
            // and no reply is sent.
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(cordova.getActivity(), "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            } else {
                // Two-button chooser. The left button opens the gallery picker and the right one
                // opens the camera. The result of each comes back through onActivityResult.
                final MyDialog alertDialog = new MyDialog(cordova.getActivity());
                alertDialog.setTitle("请选择");
                alertDialog.setLeftButtontext("图库");
                alertDialog.setLeftonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        chosePic();
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setRightButtontext("拍照");
                alertDialog.setRightonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Camera permission is checked only for the camera button, not for the
                        // gallery. The dialog is dismissed whether or not permission is granted.
                        if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                            answerPermissionDenied();
                        } else {
                            openCarcme();
                        }

                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }else if ("setMenu".endsWith(action)) //Webview设置菜单
        {
            RequestData = args.getJSONObject(0);
            // Passes the whole request as a JSON string to the registered listener. The reply
            // below uses code "00".
            monGetH5JsonSuccessListener.onListener(RequestData.toString());
            dataMap.clear();
            dataMap.put("code","00");
            dataMap.put("message","设置成功");
            mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));//负相应
        }else if ("goToH5".endsWith(action)) //Webview跳转本地页面方法
        {
            RequestData = args.getJSONObject(0);
            Log.e(TAG, "goToH5"+RequestData.toString());

            String openCode = RequestData.getString("openCode");

            // openCode "1" opens NewHaveTitleWebViewActivity with the full request JSON as the
            // "json" extra. "2" opens the offline page through FunctionActionUtils. Any other
            // value opens nothing but still sends the reply below.
            if("1".equals(openCode))
            {
                Intent intent = new Intent(cordova.getActivity(), NewHaveTitleWebViewActivity.class);
                intent.putExtra("json",RequestData.toString());
                cordova.getActivity().startActivity(intent);
            }
            else if ("2".equals(openCode))
            {
                FunctionActionUtils.offLineHaveTitleHtmlIntent(cordova.getActivity(),RequestData.toString());
            }

            dataMap.clear();
            dataMap.put("code","00");
            dataMap.put("message","跳转成功");
            mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));//负相应
        }
        else if ("ocrRecognition".endsWith(action)){//证件识别
            RequestData = args.getJSONObject(0);
            // "flag" is read as a string and passed unchanged. NewOcrActivity answers with one of
            // the OCR_* result codes, which NEW_OCR in onActivityResult decodes.
            String flag = RequestData.getString("flag");
            Intent mIntent = new Intent(cordova.getActivity(),NewOcrActivity.class);
            mIntent.putExtra("flag", flag);
            cordova.startActivityForResult((CordovaPlugin) this, mIntent, NEW_OCR);
        }

        // Returns true for every action, so Cordova never reports an invalid action. An action
        // that matches no branch gets no reply.
        return true;
    }

    /**
     * Shared failure reply for a missing runtime permission: code "01" sent through the error
     * callback.
     */
    private void answerPermissionDenied() {
        dataMap.clear();
        dataMap.put("code","01");
        dataMap.put("message","未获得权限，请授权后重试");
        mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
    }

    /**
     * Photo11Activity is expected to return the chosen file paths as the string list "datas",
     * which FILECHOOSER_RESULTCODE reads.
     */
    private void chosePic() {
        Intent mIntent = new Intent(cordova.getActivity(), Photo11Activity.class);
        cordova.startActivityForResult((CordovaPlugin) this, mIntent, FILECHOOSER_RESULTCODE);
    }

    /*
        打开相机
    */
    private void openCarcme() {
        // No output file is given, so the camera app returns only a small bitmap in the "data"
        // extra, which REQUEST_CODE_PICK_IMAGE handles.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        cordova.startActivityForResult((CordovaPlugin) this, openCameraIntent, REQUEST_CODE_PICK_IMAGE);

    }

    /**
     * Logs out of the device service and clears the bind flag. An SdkException is printed and
     * leaves the flag unchanged.
     */
    protected void unbindService() {

        try {
            BaseSystemManager.getInstance().deviceServiceLogout();
            isBindSevice = false;
            Log.e("身份证", "解绑服务");
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    /*
    * 进入OCR识别界面
    * */
    private void showOcr(int flag) {
        // Routes to one of two scanners. The ID card result comes back under 9902 and the vehicle
        // licence result under 9903.
        if (flag == 0) {
            Intent mIntent = new Intent(cordova.getActivity(), IDCardEditActivity.class);

            cordova.startActivityForResult((CordovaPlugin) this, mIntent, MY_SCAN_REQUEST_CODE_ID);
        } else {

            Intent mIntent = new Intent(cordova.getActivity(), CaptureActivity.class);

            cordova.startActivityForResult((CordovaPlugin) this, mIntent, MY_SCAN_REQUEST_CODE_VE);
        }

    }

    private void saveLocalData(JSONObject Data) {

        try {
            // The timestamp is stored as text in the pattern yyyy-MM-dd HH:mm:ss, taken from the
            // current time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            long lcc_time = System.currentTimeMillis();
            // Stores the dataType, saveKey and saveValue strings with that timestamp. A false
            // return from the insert is reported as error code "01".
            if (DBUtils.htmlCacheInsert(cordova.getActivity(), Data.getString("dataType"), Data.getString("saveKey"), Data.getString("saveValue"), df.format(lcc_time))){
                dataMap.clear();
                dataMap.put("code","00");
                dataMap.put("message","调用成功");
                mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
            }else {
                dataMap.clear();
                dataMap.put("code","01");
                dataMap.put("message","SP_UserInfo为空");
                mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataMap.clear();
            dataMap.put("code","01");
            dataMap.put("message","JSONException");
            mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
        }

    }

    private void getLocalData(JSONObject Data) {

        try {
            // pageNo and pageSize are passed as strings to the cache query. A null array is
            // answered as "no data" with code "01"; otherwise the rows go out under "dataList".
            JSONArray data = DBUtils.htmlCacheQuery(cordova.getActivity(), Data.getString("dataType"), Data.getString("queryKey"),Data.getString("pageNo"),Data.getString("pageSize"));
            JSONObject remindCount = new JSONObject();
            if (data != null){
                remindCount.put("code", "00");
                remindCount.put("message", "调用成功");
                remindCount.put("dataList", data);
                mCallbackContext.success(remindCount);
            }else {
                remindCount.put("code", "01");
                remindCount.put("message", "查不到数据");
                mCallbackContext.error(remindCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataMap.clear();
            dataMap.put("code","01");
            dataMap.put("message","JSONException");
            mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
        }


    }

    private void deleteLocalData(JSONObject Data) {
        try {
            // Removes cached entries matching dataType and deleteKey. The boolean result decides
            // between code "00" and "01".
            if (DBUtils.htmlCacheDelete(cordova.getActivity(), Data.getString("dataType"), Data.getString("deleteKey"))){
                dataMap.clear();
                dataMap.put("code","00");
                dataMap.put("message","调用成功");
                mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
            }else {
                dataMap.clear();
                dataMap.put("code","01");
                dataMap.put("message","SP_UserInfo为空");
                mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataMap.clear();
            dataMap.put("code","01");
            dataMap.put("message","JSONException");
            mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
        }
    }

    /**
     * Each case replies to the static callback context, which belongs to the exec call made last
     * and not necessarily to the one that started this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 处理各个请求的返回结果
        switch (requestCode) {
            case CORDOVA_SPEEN:
                // Only RESULT_OK and RESULT_CANCELED are answered. Any other result code for
                // speech sends no reply.
                if (resultCode == cordova.getActivity().RESULT_OK) {
                    String name = intent.getStringExtra("result");

                    dataMap.clear();
                    dataMap.put("code","00");
                    dataMap.put("message","调用语音识别成功");
                    dataMap.put("data",name);
                    mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));

                } else if (resultCode == cordova.getActivity().RESULT_CANCELED) {
                    dataMap.clear();
                    dataMap.put("code","00");
                    dataMap.put("message","用户取消");
                    dataMap.put("data","");
                    mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
                }

                break;
            // The scan helpers do all the handling, so the method returns right away.
            case MY_SCAN_REQUEST_CODE_ID://身份证
                getIDCardResult(resultCode, intent);
                return;
            case MY_SCAN_REQUEST_CODE_VE://行驶证
                getVECardResult(resultCode, intent);
                return;
            // Both request codes read the photo count that the inspection screen stored in shared
            // preferences. mSPUserInfo must already have been set by getInspectionCarData.
            case CORDOVA_INSPECTION://验车拍照
            case GOTOWEIXIN:
                int imagesCount =  mSPUserInfo.getInt("inspectionCount", 0);
                if(imagesCount>0){

                    dataMap.clear();
                    dataMap.put("code","00");
                    dataMap.put("message","调用验车拍照成功");
                    // The count is sent as a string; for example, 3 photos give imagesCount "3".
                    dataMap.put("imagesCount",imagesCount+"");
                    mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
                }else {
                    dataMap.clear();
                    dataMap.put("code","01");
                    dataMap.put("message","用户取消");
                    mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
                }

                break;

            case FILECHOOSER_RESULTCODE: {
                if (resultCode == cordova.getActivity().RESULT_OK) {

                    // Every chosen path is decoded and converted by CommonUtils, and its content
                    // URI goes into its own object keyed "uri" plus the index. Two paths give
                    // [{"uri0":...},{"uri1":...}]. The array is then serialized to a string, so
                    // "data" holds JSON text rather than a nested array.
                    List<String> path = intent.getStringArrayListExtra("datas");

                    com.alibaba.fastjson.JSONArray imagearray = new com.alibaba.fastjson.JSONArray();
                    Uri[] uris = new Uri[path.size()];

                    for (int i = 0; i < path.size(); i++) {
                        //获取位图对象
                        Bitmap bitmap = BitmapFactory.decodeFile(path.get(i));
                        String imageToString = CommonUtils.bitmaptoString(bitmap);
                        Log.d(TAG, imageToString);

                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

                        uris[i] = CommonUtils.getImageContentUri(cordova.getActivity(), path.get(i));
                        Log.e(TAG, uris[i].toString());
                        jsonObject.put("uri" + i, uris[i].toString());

                        imagearray.add(jsonObject);

                        // Each bitmap is recycled once it has been converted, so that decoded
                        // images do not pile up in memory inside the loop.
                        bitmap.recycle();
                    }
                    dataMap.clear();
                    dataMap.put("code","00");
                    dataMap.put("message","调用选择相册成功");
                    dataMap.put("data",imagearray.toJSONString());
                    Log.e(TAG, dataMap.toString());
                    mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));

                } else if (resultCode == cordova.getActivity().RESULT_CANCELED) {
                    dataMap.clear();
                    dataMap.put("code","01");
                    dataMap.put("message","用户取消选择");
                    Log.e(TAG, dataMap.toString());
                    mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
                }
                break;

            }

            case REQUEST_CODE_PICK_IMAGE: {
                //获取拍照返回的位图对象
                if (resultCode == cordova.getActivity().RESULT_OK) {
                    // The camera returns a thumbnail in extras under "data"; bitmap stays null
                    // when there are no extras.
                    Bundle extras = intent.getExtras();
                    Bitmap bitmap = extras != null ? (Bitmap) extras.get("data") : null;

                    com.alibaba.fastjson.JSONArray imagearray = new com.alibaba.fastjson.JSONArray();

                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

                    Uri uri;
                    // A URI returned by the camera is used when present. Otherwise the thumbnail
                    // is inserted into the media store, and that content URI string is used
                    // instead. When the insert returns null, the case breaks without sending any
                    // reply.
                    if (intent.getData() != null) {
                        uri = intent.getData();
                    } else { // 没有返回Uri时，将位图写入媒体库
                        String finalImagePath = MediaStore.Images.Media.insertImage(cordova.getActivity().getContentResolver(), bitmap, null, null);
                        if (finalImagePath == null) {
                            break;
                        }
                        uri = Uri.parse(finalImagePath);
                    }

                    // Uses the key "uri0", the same shape as a one-item gallery result, so the
                    // page can parse both replies the same way.
                    jsonObject.put("uri" + 0, uri.toString());

                    imagearray.add(jsonObject);

                    dataMap.clear();
                    dataMap.put("code","00");
                    dataMap.put("message","照相调用成功");
                    dataMap.put("data",imagearray.toJSONString());
                    Log.e(TAG, dataMap.toString());
                    mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));


                } else if (resultCode == cordova.getActivity().RESULT_CANCELED) {
                    dataMap.clear();
                    dataMap.put("code","01");
                    dataMap.put("message","用户取消照相");
                    Log.e(TAG, dataMap.toString());
                    mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
                }
                break;
            }
            case NEW_OCR://新ocr证件识别
            {
                // resultCode picks the bean type. Each bean is serialized with fastjson and parsed
                // again into an org.json object, because CallbackContext takes org.json types. A
                // missing bean or a parse failure sends no reply.
                if(resultCode == OCR_IDCARD)
                {
                    OcrIdCardBean ocr = intent.getParcelableExtra("ocr");
                    if(ocr!=null)
                    {
                        try {
                            String result = JSON.toJSONString(ocr);
                            JSONObject objInsureInfo = new JSONObject(result);
                            mCallbackContext.success(objInsureInfo);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else if(resultCode == OCR_DRIVING_LICENCE)
                {
                    OcrDriveLicenceBean ocr = intent.getParcelableExtra("ocr");
                    if(ocr!=null)
                    {
                        try {
                            String result = JSON.toJSONString(ocr);
                            JSONObject objInsureInfo = new JSONObject(result);
                            mCallbackContext.success(objInsureInfo);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else if(resultCode == OCR_TRAVEL_LICENCE){
                    OcrTravelLicenceBean ocr = intent.getParcelableExtra("ocr");
                    if(ocr!=null)
                    {
                        try {
                            String result = JSON.toJSONString(ocr);
                            JSONObject objInsureInfo = new JSONObject(result);
                            mCallbackContext.success(objInsureInfo);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }else if(resultCode == OCR_INVOICE){
                    OcrInvoiceBean ocr = intent.getParcelableExtra("ocr");
                    if(ocr!=null)
                    {
                        try {
                            String result = JSON.toJSONString(ocr);
                            JSONObject objInsureInfo = new JSONObject(result);
                            mCallbackContext.success(objInsureInfo);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }else if(resultCode == OCR_CAR_CERTIFICATE){
                    OcrCarCertificateBean ocr = intent.getParcelableExtra("ocr");
                    if(ocr!=null)
                    {
                        try {
                            String result = JSON.toJSONString(ocr);
                            JSONObject objInsureInfo = new JSONObject(result);
                            mCallbackContext.success(objInsureInfo);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else {
                    dataMap.clear();
                    dataMap.put("code","01");
                    dataMap.put("message","用户取消");
                    Log.e(TAG, dataMap.toString());
                    mCallbackContext.success(DataFormUtils.simpleMapToJSONObject(dataMap));
                }

            }
            default:
                break;
        }
    }

    /*
    * 获取身份证识别结果
    */
    private void getIDCardResult(int resultCode, Intent data) {
        // Does nothing unless the intent carries "dalravex.idcard.recoResult". A null intent, or
        // one without that extra, gets no reply even on failure. Result code 200 means success.
        if (data != null && data.hasExtra("dalravex.idcard.recoResult")) {
            if (resultCode == 200) // 识别成功的返回码
            {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // 数据识别结果 - 原始值。
                    EXIDCardResult recoResult = bundle.getParcelable("dalravex.idcard.recoResult");
                    // 数据识别结果 - 最终值（进行人工编辑的情况下有可能和原始值不同）。
                    EXIDCardResult finalResult = bundle.getParcelable("dalravex.idcard.finalResult");
                    // 识别过程是否经过人工编辑。
                    boolean edited = bundle.getBoolean("dalravex.idcard.edited");
                    // 切边后的身份证正面全图，bitmap格式。
                    IDCardFrontFullImage = dalravex.idcard.CaptureActivity.IDCardFrontFullImage;
                    // 切边后的身份证背面全图，bitmap格式。
                    IDCardBackFullImage = dalravex.idcard.CaptureActivity.IDCardBackFullImage;
                    // 身份证头像区域图像，bitmap格式。
                    IDCardFaceImage = dalravex.idcard.CaptureActivity.IDCardFaceImage;

                    // 提取结果数据
                    JSONObject msg = new JSONObject();
                    try {
                        // 获取识别过程是否经过人工编辑。
                        if (edited) {
                            msg.put("code", "00");
                            JSONObject data1 = new JSONObject();
                            data1.put("name", finalResult.name);
                            data1.put("sex", finalResult.sex);
                            data1.put("nation", finalResult.nation);
                            data1.put("birth", finalResult.birth);
                            data1.put("address", finalResult.address);
                            data1.put("cardnum", finalResult.cardnum);
                            data1.put("office", finalResult.office);
                            data1.put("validdate", finalResult.validdate);

                            if (IDCardFrontFullImage != null) {
                                // The files are named after the recognized name plus "Front" or
                                // "Back"; saveBitmap appends a millisecond timestamp to that.
                                saveBitmap(finalResult.name + "Front", IDCardFrontFullImage);
                            }
                            if (IDCardBackFullImage != null) {
                                saveBitmap(finalResult.name + "Back", IDCardBackFullImage);
                            }


                            msg.put("data", data1);
                            msg.put("edited", edited);
                            msg.put("message", "OCR身份证识别成功");

                        } else {
                            msg.put("code", "00");
                            JSONObject data1 = new JSONObject();
                            data1.put("name", recoResult.name);
                            data1.put("sex", recoResult.sex);
                            data1.put("nation", recoResult.nation);
                            data1.put("birth", recoResult.birth);
                            data1.put("address", recoResult.address);
                            data1.put("cardnum", recoResult.cardnum);
                            data1.put("office", recoResult.office);
                            data1.put("validdate", recoResult.validdate);

                            if (IDCardFrontFullImage != null) {
                                saveBitmap(recoResult.name + "Front", IDCardFrontFullImage);
                            }
                            if (IDCardBackFullImage != null) {
                                saveBitmap(recoResult.name + "Back", IDCardBackFullImage);
                            }

                            msg.put("data", data1);
                            msg.put("edited", edited);
                            msg.put("message", "OCR身份证识别成功");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sent even when a JSONException stopped the object being filled, in which
                    // case the page gets a partial or empty object.
                    mCallbackContext.success(msg);
                }
            } else {

                // Any result code other than 200 for an intent that has the extra is reported as
                // an ID card OCR failure, code "01".
                dataMap.clear();
                dataMap.put("code", "01");
                dataMap.put("message", "OCR身份证识别失败");
                mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
            }
        }
    }


    /*
    * 获取行驶证识别结果
    */
    private void getVECardResult(int resultCode, Intent data) {
        // Same flow as the ID card handler, keyed on "dalravex.vecard.*". Here result code 250
        // means success, and only the front image is kept.
        if (data != null && data.hasExtra("dalravex.vecard.recoResult")) {
            if (resultCode == 250) // 识别成功的返回码
            {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // 数据识别结果 - 原始值。
                    EXVECardResult recoResult = bundle.getParcelable("dalravex.vecard.recoResult");
                    // 数据识别结果 - 最终值（进行人工编辑的情况下有可能和原始值不同）。
                    EXVECardResult finalResult = bundle.getParcelable("dalravex.vecard.finalResult");
                    // 识别过程是否经过人工编辑。
                    boolean edited = bundle.getBoolean("dalravex.vecard.edited");
                    // 切边后的车辆行驶证正面全图，bitmap格式。
                    VECardFullImage = CaptureActivity.VECardFullImage;

                    // 提取结果数据
                    JSONObject msg = new JSONObject();
                    try {
                        // Uses the user-edited values when "edited" is set and the raw recognition
                        // values otherwise. Both branches emit the same ten keys.
                        if (edited) {
                            msg.put("code", "00");
                            JSONObject data1 = new JSONObject();
                            data1.put("szPlateNo", finalResult.szPlateNo);// 车辆牌照号码
                            data1.put("szVehicleType", finalResult.szVehicleType);//车辆类型
                            data1.put("szOwner", finalResult.szOwner);// 车辆所有人
                            data1.put("szAddress", finalResult.szAddress);// 住址
                            data1.put("szModel", finalResult.szModel);// 品牌型号
                            data1.put("szUseCharacter", finalResult.szUseCharacter);// 使用性质
                            data1.put("szEngineNo", finalResult.szEngineNo);// 发动机号码
                            data1.put("szVIN", finalResult.szVIN);// 车辆识别代码
                            data1.put("szRegisterDate", finalResult.szRegisterDate);// 注册日期
                            data1.put("szIssueDate", finalResult.szIssueDate);// 发证日期

                            if (VECardFullImage != null) {
                                // The file name begins with the recognized owner field followed by
                                // "VECard".
                                saveBitmap(finalResult.szOwner + "VECard", VECardFullImage);
                            }
                            msg.put("data", data1);
                            msg.put("edited", edited);
                            msg.put("message", "OCR行驶证识别成功");

                        } else {
                            msg.put("code", "00");
                            JSONObject data1 = new JSONObject();

                            data1.put("szPlateNo", recoResult.szPlateNo);// 车辆牌照号码
                            data1.put("szVehicleType", recoResult.szVehicleType);//车辆类型
                            data1.put("szOwner", recoResult.szOwner);// 车辆所有人
                            data1.put("szAddress", recoResult.szAddress);// 住址
                            data1.put("szModel", recoResult.szModel);// 品牌型号
                            data1.put("szUseCharacter", recoResult.szUseCharacter);// 使用性质
                            data1.put("szEngineNo", recoResult.szEngineNo);// 发动机号码
                            data1.put("szVIN", recoResult.szVIN);// 车辆识别代码
                            data1.put("szRegisterDate", recoResult.szRegisterDate);// 注册日期
                            data1.put("szIssueDate", recoResult.szIssueDate);// 发证日期
                            if (VECardFullImage != null) {
                                saveBitmap(recoResult.szOwner + "VECard", VECardFullImage);
                            }

                            msg.put("data", data1);
                            msg.put("edited", edited);
                            msg.put("message", "OCR行驶证识别成功");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("TAG---OCR", msg.toString());

                    mCallbackContext.success(msg);
                }
            } else {

                // Any result code other than 250 for an intent that has the extra is answered as
                // error code "01".
                dataMap.clear();
                dataMap.put("code", "01");
                dataMap.put("message", "OCR行驶证识别失败");
                mCallbackContext.error(DataFormUtils.simpleMapToJSONObject(dataMap));
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG under Const.OCR_BASE_PATH and then adds it to the media store.
     * For name "xFront" and a current time of 1000 ms, the file is "xFront1000.jpg". The timestamp
     * keeps repeated scans of the same person from overwriting each other.
     */
    private void saveBitmap(String name, Bitmap bitmap) {
        String filename = name + System.currentTimeMillis() + ".jpg";
        File appDir = new File(Const.OCR_BASE_PATH);
        // Creates the directory and any missing parent directories on first use.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        File file = new File(Const.OCR_BASE_PATH, filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 keeps the most detail JPEG allows, at the cost of larger files.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The stream is flushed and closed before the file is handed to the media store, so
            // the store reads a finished file.
            fos.close();
            // Uses the file name as the title and no description. I/O failures are only printed,
            // and the caller is never told.
            MediaStore.Images.Media.insertImage(cordova.getActivity().getContentResolver(), file.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}

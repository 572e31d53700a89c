/*
 * Hosts the home tab's Cordova web page and, from onCreate, starts encrypted POST requests to one
 * service URL. Each request wraps its fields under "reqBizInfo" in the envelope from
 * HttpUtils.initHttpRequestJson, DES-encrypts the whole envelope, and sends it as the single form
 * field "requestJson". The reminder-count sync and the watermark check run on their own. The
 * day-study sync starts a chain: the quiz dialog, when it returns RESULT_OK, leads to the
 * floating-notice sync. Empty data or a network failure in the notice sync falls through to the
 * renewal reminder. The user preferences and the chosen titleBean/contentBean are shared with
 * onHiddenChanged, which shows the last notice again when the tab reappears.
 */
package com.eldevan.gstc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.DayStudyDialogActivity;
import com.eldevan.gstc.activity.DialogWindowsActivity;
import com.eldevan.gstc.activity.RenewalInsuranceDialogActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.bean.DayStudyBean;
import com.eldevan.gstc.bean.FloatNotificationContentBean;
import com.eldevan.gstc.bean.FloatNotificationTitleBean;
import com.eldevan.gstc.bean.RenewalInsuranceBean;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.cordova.CordovaContext;
import com.eldevan.gstc.custominterface.javascript.MyPhone;
import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.ComparatorFloat;
import com.eldevan.gstc.util.CrashHandler;
import com.eldevan.gstc.util.DownLoadZipUtil;
import com.eldevan.gstc.util.FunctionActionUtils;
import com.eldevan.gstc.util.HttpUtils;
import com.eldevan.gstc.util.InfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 首页界面
 */
public class HomeFragment extends BaseFragment implements CordovaInterface, FragmentBackHandler {

    /**
     * Request code for the day-study dialog. onActivityResult matches it to continue the chain
     * with the floating-notice sync.
     */
    private static final int FLAG = 101;
    /**
     * Also copied into the static Const.TAG_CRASH in onCreate.
     */
    private String TAG = "HomeFragment";
    //activity上下文
    private Context mContext;
    //首页CordovaWebView
    private CordovaWebView homeCordovaWebView;

    //浮动标题List
    private List<FloatNotificationTitleBean> titleList = new ArrayList<>();
    //浮动内容List
    private List<FloatNotificationContentBean> contentList = new ArrayList<>();
    //浮动标题实体类对象
    private FloatNotificationTitleBean titleBean;
    //浮动内容实体类对象
    private FloatNotificationContentBean contentBean;
    /**
     * User preferences loaded in onCreate. Every request reads the user's identity from here, and
     * the fragment writes the "isOpen" and "floatnotification_issync" flags back into it.
     */
    private SharedPreferences mSPUserInfo;
    //用户类型
    private String type;
    /**
     * Result of the last watermark check. It is always committed to preferences and then read back
     * from them.
     */
    private boolean mIsOpen;

    /**
     * Takes no arguments. All state is loaded from preferences in onCreate, so nothing needs to go
     * into a Bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are read below, and getActivity() must already return the host for HttpUtils
        // and InfoUtils. onCreate runs after the fragment is attached, so both hold here.
        super.onCreate(savedInstanceState);
        /*---->捕获全局异常**********************************/
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Registers the crash handler with this fragment's context each time a HomeFragment is
        // created.
        crashHandler.init(getContext());           //注册crashHandler
        // Static field, so the last HomeFragment to be created decides the tag the crash handler
        // sees.
        Const.TAG_CRASH = TAG;
        /*<----捕获全局异常**********************************/
        mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
        // Read once and cached. syncFloatNoticContent uses it to decide which preference goes into
        // salesmenNo and which into lifeAgentId, so a change of userType after onCreate is not
        // picked up.
        type = mSPUserInfo.getString("userType", "");
//        1.sync任务接口
        snycInformationTask();
//        2.同步早会学习
        syncDayStudyContent();

        // Runs alongside the two requests above. All three are asynchronous, so their replies can
        // arrive in any order; only the day-study reply drives further requests.
        isOpen();

    }

    /**
     * 是否开启水印
     */
    private void isOpen() {
        // The user type decides which service code is used and which identity field is sent.
        String userType = mSPUserInfo.getString("userType", "");
        // Stays null for any user type other than "1", "2", "3" or "5". That leads to the early
        // return below: no request is sent and the stored "isOpen" flag keeps its old value.
        JSONObject jsonObject = null;
        JSONObject jsonOpen = new JSONObject();
        // Types "1" and "3" identify the user by userId. Type "2", below, sends the bound code in
        // the same salesmenNo field.
        if ("1".equals(userType)||"3".equals(userType)) {
            jsonObject = HttpUtils.initHttpRequestJson(getActivity(), "200000135");
            jsonOpen.put("salesmenNo", mSPUserInfo.getString("userId", ""));
            jsonOpen.put("brhLevelNo", "2");
        } else if ("2".equals(userType)){
            // Same service code as types "1" and "3". Only the value sent as salesmenNo differs.
            jsonObject = HttpUtils.initHttpRequestJson(getActivity(), "200000135");
            jsonOpen.put("salesmenNo", mSPUserInfo.getString("userBoundCode", ""));
            jsonOpen.put("brhLevelNo", "2");
        } else if ("5".equals(userType)) {
            // Type "5" uses a different service code and sends an organisation field as comCode
            // instead of a salesman number.
            jsonObject = HttpUtils.initHttpRequestJson(getActivity(), "200000037");
            jsonOpen.put("comCode", mSPUserInfo.getString("orgldL2", ""));
        }

        // Added for every type, even before the null check. When jsonOpen is never sent, these two
        // fields are simply dropped.
        jsonOpen.put("riskCode", "99");
        jsonOpen.put("funType", "watermark");
        // Returns before anything is encrypted or posted, so unsupported user types cost no
        // network call.
        if (jsonObject == null) {
            return;
        }

        // Business fields sit under "reqBizInfo" inside the common envelope, the same layout every
        // request in this class uses.
        jsonObject.put("reqBizInfo", jsonOpen);
        String strEncrypt = "";
        try {
            // If encryption throws, only the stack trace is printed. strEncrypt stays the empty
            // string, and that empty value is still posted.
            strEncrypt = Des.encryptDES(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server receives one form field, "requestJson", holding the encrypted envelope.
        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCharset("UTF_8");
        // Asynchronous. The method returns at once, and mIsOpen changes only inside these
        // callbacks.
        finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("TAG","开始提交早会学习");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("TAG",strMsg);
                // A network failure turns the watermark off and persists that choice until a later
                // successful check says otherwise.
                mIsOpen = false;
                mSPUserInfo.edit().putBoolean("isOpen", mIsOpen).commit();
                // Reads back the value just committed, so mIsOpen always matches the stored flag.
                mIsOpen = mSPUserInfo.getBoolean("isOpen", false);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("TAG",t.toString());
                JSONObject person = JSONObject.parseObject(t.toString());
                String responsCode = person.getString("response_code");
                Log.e("====>",person.toJSONString());
                // On a failed response_code the error message is toasted. mIsOpen keeps its
                // previous value, which is still written again at the end of this method.
                if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    Toast.makeText(getActivity(), person.getString("error_msg"), Toast.LENGTH_SHORT).show();
                } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    JSONObject returnDataObj = person.getJSONObject("res_biz_info");
                    String status = returnDataObj.getString("status");
                    // Only a status of exactly "1" turns the watermark on. Any other value,
                    // including a missing status, turns it off.
                    if ("1".equals(status)) {
                        mIsOpen = true;
                    } else {
                        mIsOpen = false;
                    }

                }
                // Committed synchronously, so the "isOpen" key is up to date as soon as this
                // callback ends.
                mSPUserInfo.edit().putBoolean("isOpen", mIsOpen).commit();
                mIsOpen = mSPUserInfo.getBoolean("isOpen", false);
                Log.e("ToolsFragment", mIsOpen+"");
            }
        });
    }

    /**
     * 同步续保提醒
     */
    private void syncRenewalInsuranceNotification() {
        // Last step of the startup chain. syncFloatNoticContent calls it when the notice request
        // fails or returns no data.
        JSONObject jsonObject = HttpUtils.initHttpRequestJson(getActivity(), Const.SERVICE_REQUEST_RENEWALINSURANCECOUNT);
        JSONObject reqBizInfoObj = new JSONObject();
        // Sends userId, userType and boundCode from preferences, plus a fixed "android" platform
        // marker and the sender code.
        reqBizInfoObj.put("userId", mSPUserInfo.getString("userId", ""));
        reqBizInfoObj.put("userType", mSPUserInfo.getString("userType", ""));
        reqBizInfoObj.put("boundCode", mSPUserInfo.getString("userBoundCode", ""));
        reqBizInfoObj.put("isType", "android");
        reqBizInfoObj.put("sysSourceCode", Const.SERVICE_SENDER);
        jsonObject.put("reqBizInfo", reqBizInfoObj);
        String strEncrypt = "";
        try {
            strEncrypt = Des.encryptDES(jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
        FinalHttp finalHttp = new FinalHttp();
        // Unlike the other requests in this class, no charset is configured on this client.
        finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.d("TAG", "开始同步续保提醒");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure is only logged, so the user sees nothing and the chain ends here.
                Log.d("TAG", strMsg);
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.d("TAG", o.toString());
                JSONObject person = JSONObject.parseObject(o.toString());
                String responsCode = person.getString("response_code");
                // A dialog can only appear when both response_code and the inner gstcservice_code
                // report success. Any other outcome ends silently, without the toasts the other
                // requests show.
                if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                        JSONObject resBizInforObj = person.getJSONObject("res_biz_info");
                        String code = resBizInforObj.getString("gstcservice_code");
                        if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                            if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                JSONObject obj = resBizInforObj.getJSONObject("renewalInfo");
                                // A renewalStatus of "1" means there is something to remind about.
                                // Any other status shows nothing.
                                if (obj.getString("renewalStatus").equals("1")) {
                                    // The renewalInfo object is parsed into a bean only to pass
                                    // its count and date as intent extras.
                                    RenewalInsuranceBean bean = JSONObject.parseObject(obj.toJSONString(), RenewalInsuranceBean.class);
                                    Intent intent = new Intent(getActivity(), RenewalInsuranceDialogActivity.class);
                                    intent.putExtra("renewalCount", bean.getRenewalCount());
                                    intent.putExtra("renewalDate", bean.getRenewalDate());
                                    // Started through the host activity rather than the fragment,
                                    // so no result comes back to this fragment's onActivityResult.
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Second request from onCreate. It decides whether the quiz dialog runs before the
     * floating-notice sync. A network failure, an isStudy other than "1", and an empty question
     * list all go straight on to the notice sync. The two error responses toast and stop the
     * chain.
     */
    private void syncDayStudyContent() {
        // Reuses the same identity fields as the renewal request, under the day-study service
        // code.
        JSONObject jsonObject = HttpUtils.initHttpRequestJson(getActivity(), Const.SERVICE_REQUEST_DAYSTUDYSYN);
        JSONObject reqBizInfoObj = new JSONObject();
        reqBizInfoObj.put("userId", mSPUserInfo.getString("userId", ""));
        reqBizInfoObj.put("userType", mSPUserInfo.getString("userType", ""));
        reqBizInfoObj.put("boundCode", mSPUserInfo.getString("userBoundCode", ""));
        reqBizInfoObj.put("isType", "android");
        reqBizInfoObj.put("sysSourceCode", Const.SERVICE_SENDER);
        jsonObject.put("reqBizInfo", reqBizInfoObj);
        String strEncrypt = "";
        try {
            strEncrypt = Des.encryptDES(jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.d("TAG", "开始同步早会学习");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure still continues to the notice sync. A Handler with no looper
                // argument uses the looper of the thread running this callback, so the zero delay
                // runs the sync on a later pass of that loop, not inside this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncFloatNoticContent();
                    }
                }, 0);

            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d("TAG", t.toString());
                JSONObject person = JSONObject.parseObject(t.toString());
                String responsCode = person.getString("response_code");
                // A server-level error toasts error_msg. Neither the notice sync nor the renewal
                // reminder runs afterwards.
                if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    Toast.makeText(getActivity(), person.getString("error_msg"), Toast.LENGTH_SHORT).show();
                } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    JSONObject resBizInforObj = person.getJSONObject("res_biz_info");
                    String code = resBizInforObj.getString("gstcservice_code");
                    if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                        // The message is read from the top-level reply object, not from
                        // res_biz_info.
                        Toast.makeText(getActivity(), person.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                        String isStudy = resBizInforObj.getString("isStudy");
                        // "1" means questions are waiting. questionList holds a JSON array string
                        // that is parsed into DayStudyBean items.
                        if ("1".equals(isStudy)) {
                            String questionList = resBizInforObj.getString("questionList");
                            List<DayStudyBean> bean = JSONArray.parseArray(questionList, DayStudyBean.class);
                            // Only a non-empty list opens the quiz. For example, an empty array
                            // "[]" skips the dialog and posts the notice sync instead.
                            if (bean.size() > 0) {
                                Intent intent = new Intent(getActivity(), DayStudyDialogActivity.class);
                                // The list travels as a Serializable extra, so both the list and
                                // every DayStudyBean in it must be serializable for the intent to
                                // be written.
                                intent.putExtra("list", (Serializable) bean);
                                // Uses the fragment's two-argument startActivityForResult, so the
                                // result comes back to this fragment's onActivityResult. Only
                                // RESULT_OK continues to the notice sync.
                                startActivityForResult(intent, FLAG);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        syncFloatNoticContent();
                                    }
                                }, 0);

                            }

                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    syncFloatNoticContent();
                                }
                            }, 0);

                        }

                    }
                }
            }
        });
    }

    /**
     * Lint suppression for the addJavascriptInterface call below.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept from the plain inflater, before it is cloned with the Cordova context.
        mContext = inflater.getContext();
        // The layout is inflated through a context built from the activity and this fragment, so
        // the SystemWebView is created with that context.
        View thisView = inflater.cloneInContext(new CordovaContext(getActivity(), this)).inflate(R.layout.home_pager_fragment_new, container, false);

        SystemWebView homeWebView = thisView.findViewById(R.id.cordov_webView_home);
        // Both JavaScript and script-opened windows are enabled before any page is loaded.
        homeWebView.getSettings().setJavaScriptEnabled(true);
        homeWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes a MyPhone object to page scripts under the global name "MyPhone", bound to this
        // same web view.
        homeWebView.addJavascriptInterface(new MyPhone(getActivity(), homeWebView), "MyPhone");

        // The engine wraps this same SystemWebView. The client below and the CordovaWebViewImpl
        // further down both go through it.
        SystemWebViewEngine systemWebViewEngine = new SystemWebViewEngine(homeWebView);
        homeWebView.setWebViewClient(new SystemWebViewClient(systemWebViewEngine) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any page load error is shown to the user as a dialog with the WebView's error
                // description.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(description).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Cordova's client gets the first decision. If it consumes the URL, nothing more
                // is done.
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                // Below API 26 the URL is loaded into this view by hand and reported as handled.
                // On API 26 and above, returning false lets the WebView load it itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);

                    return true;
                }
                return false;
            }


        });


        // Reads the app's Cordova config to get the plugin entries and preferences used in init
        // below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());

        this.homeCordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
        // The CordovaInterface given to the web view is a new CordovaInterfaceImpl over the
        // activity, not this fragment. The CordovaInterface methods implemented in this class are
        // therefore not the ones passed here.
        homeCordovaWebView.init(new CordovaInterfaceImpl(getActivity()), parser.getPluginEntries(), parser.getPreferences());

        return thisView;
    }

    /**
     * activity完全启动后执行的方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so homeCordovaWebView already exists when it is published and
        // loaded below.
        super.onActivityCreated(savedInstanceState);

        // Static field on TabActivity. Whichever fragment assigns it last wins, and here it points
        // at the home page's web view.
        TabActivity.mCordovaWebView = homeCordovaWebView;

        // Only when the offline "homePage" module initialises is a page loaded. If this returns
        // false, the web view is left without a URL.
        if (FunctionActionUtils.offLineHtmlModuleInit(getActivity(), "homePage", "HomePage/index.html", "02", "", "", "")) {
            // 离线包成功 使用离线包
            homeCordovaWebView.loadUrl("file://" + DownLoadZipUtil.getH5Path() + "HomePage/index.html");
        }
    }

    /**
     * 同步sync请求
     */
    private void snycInformationTask() {
        // First request from onCreate. It replaces the locally stored reminder counts and does not
        // start the chain.
        JSONObject jsonObject = HttpUtils.initHttpRequestJson(getActivity(), Const.SERVICE_REQUEST_SYNC);
        JSONObject reqBizInfoObj = new JSONObject();
        // The service name and table name choose which sync the server performs. An empty
        // lastSyncTime is sent on every call.
        reqBizInfoObj.put("serviceName", "sfaAwaitRemindAction");
        JSONObject serviceParaObj = new JSONObject();
        serviceParaObj.put("employeeType", mSPUserInfo.getString("userType", ""));
        serviceParaObj.put("lastSyncTime", "");
        serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userId", ""));
        serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userId", ""));
        JSONObject tableInfoObj = new JSONObject();
        tableInfoObj.put("count", "43");
        tableInfoObj.put("name", "SFA_AWAIT_REMIND");
        serviceParaObj.put("tableInfo", tableInfoObj);
        reqBizInfoObj.put("servicePara", serviceParaObj);
        jsonObject.put("reqBizInfo", reqBizInfoObj);
        String strEncrypt = "";
        try {
            strEncrypt = Des.encryptDES(jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCharset("UTF_8");
        finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure is toasted with the library's message and leaves the stored
                // counts untouched.
                Toast.makeText(getActivity(), "onFailure: " + strMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Guards against a null reply before it is parsed.
                if (t != null) {
                    String data = t.toString();
                    JSONObject person = JSONObject.parseObject(data);
                    String responseCode = person.getString("response_code");
                    if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                        Toast.makeText(getActivity(), person.getString("error_msg"), Toast.LENGTH_SHORT).show();

                    } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responseCode)) {
                        JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
                        String gstcserviceCode = resBizInfoObj.getString("gstcservice_code");
                        if (!Const.SERVICE_RESPONSE_SUCCEED.equals(gstcserviceCode)) {
                            Toast.makeText(getActivity(), person.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONArray remindInfoArray = resBizInfoObj.getJSONArray("remindInfo");
                            // Old counts are deleted before the new ones are inserted, so the
                            // table mirrors exactly the latest reply. An empty remindInfo array
                            // leaves the table empty.
                            DBUtils.remindCountDelete(getActivity());
                            for (int index = 0; index < remindInfoArray.size(); index++) {
                                JSONObject obj = remindInfoArray.getJSONObject(index);
                                String remindType = obj.getString("remindType");
                                String remindCount = obj.getString("count");
                                // One row per remindType, with its count stored as a string.
                                DBUtils.remindCountInsert(getActivity(), remindType, remindCount);
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    public boolean onGoBack() {
        // Web history is consumed first. Only when the page cannot go back does the back press go
        // to BackHandlerHelper.
        if (homeCordovaWebView.canGoBack()) {
            homeCordovaWebView.getEngine().goBack();
            return true;
        } else {
            return BackHandlerHelper.handleBackPress(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Snapshot of keepRunning, taken whenever a plugin starts an activity for a result.
     */
    protected boolean activityResultKeepRunning;
    // Keep app running when pause is received. (default = true)
    // If true, then the JavaScript and native code continue to run in the background
    // when another application (activity) is started.
    protected boolean keepRunning = true;

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command  The command object
     * @param intent   The intent to start
     * @param requestCode The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Remembers the plugin so onActivityResult can forward the result to it.
        this.activityResultCallback = command;
        this.activityResultKeepRunning = this.keepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            // Background running is switched off only when a plugin is waiting for a result. A
            // null command leaves it unchanged.
            this.keepRunning = false;
        }

        // Start activity
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be
     *                attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The plugin gets the result first, and then this fragment's own handling runs. The
        // callback stays set after forwarding, so later results are passed to it too.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only a RESULT_OK for request code FLAG continues the chain. For example, the day-study
        // dialog finishing with RESULT_OK posts syncFloatNoticContent, while a cancelled dialog
        // ends the chain.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG:
                    // A zero-delay post, so the sync starts after this callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncFloatNoticContent();
                        }
                    }, 0);
                    Log.d("TAG", "onActivityResult()回调执行了！");
                    break;
            }
        }
    }

    /**
     * Send a message to all plugins.
     *
     * @param id The message id
     * @param data   The message data
     * @return Object to stop propagation or null
     */
    @Override
    public Object onMessage(String id, Object data) {
        // No message is handled, and null lets it keep propagating.
        return null;
    }

    // ActivityResult handling
    protected CordovaPlugin activityResultCallback = null;

    /**
     * Lets a plugin register for results without this fragment starting the activity.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Reports every permission as not granted. The two request methods below do nothing, so no
     * permission callback ever reaches a plugin.
     */
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    /**
     * A cached pool creates threads on demand and reuses idle ones. Plugins get it through
     * getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView built the web view.
        super.onDestroy();
        if (homeCordovaWebView != null) {
            homeCordovaWebView.handleDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when the tab is switched rather than recreated. Becoming visible again re-shows
        // the last floating notice.
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Set to true only after a notice's text has been stored. The flag stays in
            // preferences across app starts.
            boolean mIsSync = mSPUserInfo.getBoolean("floatnotification_issync", false);

            // 标志位会保存下来，本次启动尚未同步时标题和内容可能为空
            if (mIsSync && titleBean != null && contentBean != null) {
                // Launched every time the tab becomes visible, with the same extras the sync
                // itself uses.
                Intent intent = new Intent(getActivity(), DialogWindowsActivity.class);
                intent.putExtra("title", titleBean.getContentName());
                intent.putExtra("time", titleBean.getReleaseDate());
                intent.putExtra("txt", contentBean.getTxt());
                intent.putExtra("contentid", titleBean.getContentId());
                startActivity(intent);
            }
        }
    }

    /**
     * 悬浮窗同步
     */
    private void syncFloatNoticContent() {
        /*********************封装http请求参数**********************/
        JSONObject jsonObject = HttpUtils.initHttpRequestJson(getActivity(), Const.SERVICE_REQUEST_SYNC);
        // First of two requests. It fetches notice titles from JC_CONTENT, then the nested request
        // fetches the text for the chosen title from JC_CONTENT_TXT. An empty reply or network
        // failure at either step falls through to the renewal reminder.
        JSONObject reqBizInfoObj = new JSONObject();
        reqBizInfoObj.put("serviceName", "mobileSyncDataAction");
        JSONObject serviceParaObj = new JSONObject();
        serviceParaObj.put("employeeType", mSPUserInfo.getString("userType", ""));
        // Type "2" sends the bound code as salesmenNo and userId as lifeAgentId, and every other
        // type swaps them. For example, type "1" with userId "A" and bound code "B" sends
        // salesmenNo "A" and lifeAgentId "B".
        if ("2".equals(type)) {
            serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userBoundCode", ""));
            serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userId", ""));
        } else {
            serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userId", ""));
            serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userBoundCode", ""));
        }
        JSONObject tableInfoObj = new JSONObject();
        JSONArray tableInfoArray = new JSONArray();
        // A single table entry, with lastSyncTime and count left empty.
        tableInfoObj.put("lastSyncTime", "");
        tableInfoObj.put("count", "");
        tableInfoObj.put("name", "JC_CONTENT");
        tableInfoArray.add(tableInfoObj);
        serviceParaObj.put("tableInfo", tableInfoArray);
        reqBizInfoObj.put("servicePara", serviceParaObj);
        jsonObject.put("reqBizInfo", reqBizInfoObj);

        /***********************发送http请求**********************/
        String strEncrypt = "";
        try {
            strEncrypt = Des.encryptDES(jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AjaxParams params = new AjaxParams("requestJson", strEncrypt);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configCharset("UTF_8");
        finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.d("TAG", "开始同步浮动通知标题");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure skips the notices and goes straight to the renewal reminder.
                syncRenewalInsuranceNotification();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                JSONObject person = JSONObject.parseObject(t.toString());
                /********** 请求状态 **********/
                String responsCode = person.getString("response_code");
                // Server errors only toast. The renewal reminder is not requested on this path.
                if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    Toast.makeText(getActivity(), person.getString("error_msg"), Toast.LENGTH_SHORT).show();
                } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                    /********** 处理请求结果 **********/
                    JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
                     /********** 服务状态 **********/
                    String code = resBizInfoObj.getString("gstcservice_code");
                    if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                        Toast.makeText(getActivity(), person.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                        /********** 处理返回数据 **********/
                        JSONObject returnDataObj = resBizInfoObj.getJSONObject("returnData");
                        // An empty returnData means there are no notices, so the chain moves on to
                        // renewal. The return skips the title handling.
                        if (returnDataObj.isEmpty()) {
                            /********** 无数据返回，同步续保提醒 **********/
                            syncRenewalInsuranceNotification();
                            return;
                        } else {
                            /********** 返回数据，处理数据 **********/
                            JSONArray jsonArray = returnDataObj.getJSONArray("data");
                            // Same fall-through for a present but empty data array.
                            if (jsonArray.size() == 0) {
                                syncRenewalInsuranceNotification();
                                return;
                            } else {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    FloatNotificationTitleBean bean = new FloatNotificationTitleBean();
                                    JSONObject itemObj = jsonArray.getJSONObject(i);
                                    // The bean created on the line above is replaced by the parsed
                                    // one.
                                    bean = JSONObject.parseObject(itemObj.toString(), FloatNotificationTitleBean.class);
                                    titleList.add(bean);
                                }
                                // After sorting, the element ComparatorFloat places last becomes
                                // titleBean, and it is stored in the local database.
                                if (titleList.size() > 0) {
                                    /********** 对List集合进行排序 **********/
                                    Collections.sort(titleList, new ComparatorFloat());
                                }
                                /********** 获取标题，仅获取排序后最后一条数据 **********/
                                titleBean = titleList.get(titleList.size() - 1);
                                /********** 插入表JC_CONTENT **********/
                                DBUtils.floatNotificationTitleInsert(getActivity(), titleBean);
                                /*********************封装http请求参数**********************/
                                JSONObject jsonObject = HttpUtils.initHttpRequestJson(getActivity(), Const.SERVICE_REQUEST_SYNC);
                                // Built like the first request, with the chosen contentId added
                                // and table JC_CONTENT_TXT.
                                JSONObject reqBizInfoObj = new JSONObject();
                                reqBizInfoObj.put("serviceName", "mobileSyncDataAction");
                                JSONObject serviceParaObj = new JSONObject();
                                serviceParaObj.put("employeeType", mSPUserInfo.getString("userType", ""));
                                if ("2".equals(type)) {
                                    serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userBoundCode", ""));
                                    serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userId", ""));
                                } else {
                                    serviceParaObj.put("salesmenNo", mSPUserInfo.getString("userId", ""));
                                    serviceParaObj.put("lifeAgentId", mSPUserInfo.getString("userBoundCode", ""));
                                }
                                // Asks for the text of exactly one notice, the title picked above.
                                serviceParaObj.put("contentIds", titleBean.getContentId());
                                JSONObject tableInfoObj = new JSONObject();
                                JSONArray tableInfoArray = new JSONArray();
                                tableInfoObj.put("lastSyncTime", "");
                                tableInfoObj.put("count", "");
                                tableInfoObj.put("name", "JC_CONTENT_TXT");
                                tableInfoArray.add(tableInfoObj);
                                serviceParaObj.put("tableInfo", tableInfoArray);
                                reqBizInfoObj.put("servicePara", serviceParaObj);
                                jsonObject.put("reqBizInfo", reqBizInfoObj);
                                /***********************发送http请求**********************/
                                String strEncrypt = "";
                                try {
                                    strEncrypt = Des.encryptDES(jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AjaxParams params = new AjaxParams("requestJson", strEncrypt);
                                FinalHttp finalHttp = new FinalHttp();
                                finalHttp.configCharset("UTF_8");
                                // This nested callback does not call the superclass methods,
                                // unlike the outer ones.
                                finalHttp.post(Const.SERVICE.URL, params, new AjaxCallBack<Object>() {
                                    @Override
                                    public void onStart() {
                                        Log.d("TAG", "开始同步浮动通知内容");
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        // A failure of the content request also falls through to
                                        // renewal, and no dialog is shown.
                                        syncRenewalInsuranceNotification();
                                    }

                                    @Override
                                    public void onSuccess(Object t) {
                                        Log.d("TAG", t.toString());
                                        JSONObject person = JSONObject.parseObject(t.toString());
                                        /********** 请求状态 **********/
                                        String responsCode = person.getString("response_code");
                                        // An error response toasts here. The visibility check
                                        // further down still runs, because it sits in the
                                        // response_code success branch after the service-code
                                        // check.
                                        if (!Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                                            Toast.makeText(getActivity(), person.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                        } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(responsCode)) {
                                            /********** 处理请求结果 **********/
                                            JSONObject resBizInfoObj = person.getJSONObject("res_biz_info");
                                             /********** 服务状态 **********/
                                            String code = resBizInfoObj.getString("gstcservice_code");
                                            if (!Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                                Toast.makeText(getActivity(), person.getString("message"), Toast.LENGTH_SHORT).show();
                                            } else if (Const.SERVICE_RESPONSE_SUCCEED.equals(code)) {
                                                /********** 处理返回数据 **********/
                                                JSONArray jsonArray = resBizInfoObj.getJSONObject("returnData").getJSONArray("data");
                                                // No text for the chosen title leads to the renewal
                                                // reminder, and the return also skips the dialog.
                                                if (jsonArray.size() == 0) {
                                                    syncRenewalInsuranceNotification();
                                                    return;
                                                } else {
                                                    /********** 返回数据，处理数据 **********/
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        FloatNotificationContentBean bean = new FloatNotificationContentBean();
                                                        JSONObject itemObj = jsonArray.getJSONObject(i);
                                                        bean = JSONObject.parseObject(itemObj.toString(), FloatNotificationContentBean.class);
                                                        contentList.add(bean);
                                                    }
                                                    /********** 获取内容，仅获取List中第一条数据 **********/
                                                    contentBean = contentList.get(0);
                                                    /********** 插入表JC_CONTENT_TXT **********/
                                                    DBUtils.floatNotificationContentInsert(getActivity(), contentBean);
                                                    // Marks that a title and its text are available,
                                                    // which lets onHiddenChanged show the notice again.
                                                    mSPUserInfo.edit().putBoolean("floatnotification_issync", true).commit();
                                                }

                                            }
                                            // Shown only while the fragment is visible. On this
                                            // success path the renewal reminder is never
                                            // requested, so the chain ends with the notice.
                                            if (isVisible() && contentBean != null) {
                                                /********** 显示浮动内容Dialog **********/
                                                Intent intent = new Intent(getActivity(), DialogWindowsActivity.class);
                                                intent.putExtra("title", titleBean.getContentName());
                                                intent.putExtra("time", titleBean.getReleaseDate());
                                                intent.putExtra("txt", contentBean.getTxt());
                                                intent.putExtra("contentid", titleBean.getContentId());
                                                // Started from the fragment with title, release
                                                // date, text and content id as extras.
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }
}

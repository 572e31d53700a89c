/*
 * Routes a home-screen function item to the right screen based on openCode: a native activity, an
 * online web page that receives the user's details as a request parameter, an offline HTML package
 * that may first need downloading, or an APK. functionActionItent is the entry point; it logs a
 * behaviour record and then stores the activity and the user-info preferences in static fields
 * that the other methods read. For offline pages, offLineHtml checks permissions, and
 * offLineHtmlModuleInit compares local and newest versions. If the package is ready,
 * offLineHtmlIntent opens it at once; otherwise a download is started and onUnZipFinish records
 * the module and opens the page once unpacking finishes.
 */
package com.eldevan.gstc.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.CommonApplication;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.CordovaHtmlActivity;
import com.eldevan.gstc.activity.CordovaTitleActivity;
import com.eldevan.gstc.activity.NewHaveTitleCordovaWebView;
import com.eldevan.gstc.activity.NewMyBusinessCardActivity;
import com.eldevan.gstc.activity.NewRemindEventListActivity;
import com.eldevan.gstc.activity.NewRenewalNoCarInsureListScopeActivity;
import com.eldevan.gstc.activity.RecentClaimListNewActivity;
import com.eldevan.gstc.activity.ShouldInsureFeeListActivity;
import com.eldevan.gstc.activity.TabActivity;
import com.eldevan.gstc.activity.WebviewHaveTitleActivity;
import com.eldevan.gstc.activity.WebviewNoTitleActivity;
import com.eldevan.gstc.activity.client.AgentCustomerActivity;
import com.eldevan.gstc.activity.setting.SetupActivity;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.common.des.Des;
import com.eldevan.gstc.custominterface.onUnZipFinishListener;
import com.eldevan.gstc.db.DBUtils;
import com.inspection_car.activity.Inspection;
import com.tornero.ifc.UBIManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FunctionActionUtils implements onUnZipFinishListener{

    /**
     * Last activity passed to functionActionItent or offLineHtmlModuleInit. It is shared by every
     * caller because it is static, and it is used as the toast context in the online branch.
     */
    private static Activity mActivity;
    private static final String TAG = "FunctionActionUtils";
    /**
     * Assigned only in functionActionItent. androidNative's studyTrain branch and offLineHtml read
     * it, so they rely on functionActionItent having run at least once before them.
     */
    private static SharedPreferences mSPUserInfo;

    /**
     * 首页功能项跳转
     * @param activity
     * @param openCode 打开方式 0: android原生页面，1: 在线HTML，2:离线HTML，3: APK打开
     * @param moduleCode 模块Code
     * @param typeCode 操作类型 01：录音权限，02：摄影头权限
     * @param urlORPath URL 或者 APK路径 或者 模块名
     * @param isHaveTitle 是否需要标题 01：有标题，02：没有标题
     * @param title 标题名
     * @param isHaveGoBack 是否有返回按钮:01:有,02:没有
     * @param isHaveClose 是否有关闭按钮:01:有,02:没有
     */
    public static void functionActionItent(Activity activity, String openCode, String moduleCode, String typeCode, String urlORPath, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {

        // Refreshed on every call, so later static helpers see the preferences for this activity's
        // context.
        mSPUserInfo = InfoUtils.getSPUserInfo(activity);
        mActivity = activity;

        // The jump is logged before any branch runs, so it is recorded even when a permission is
        // missing or the page never opens.
        JSONObject info = BehaviorInsertUtil.insertBehavior(mActivity, Const.SERVICE_SENDER, "",
                moduleCode, moduleCode, "", urlORPath,
                "3", "页面跳转");
        DBUtils.behaviorInsert(mActivity, "06", Const.SYSTEM_BEHAVIOR,
                info);

        // openCode values other than "0" to "3" fall through every branch, so the call only logs
        // and opens nothing.
        if ("0".equals(openCode)) { //android原生页面

            androidNative(activity, moduleCode);

        } else if ("1".equals(openCode)) { //在线HTML

            // 车联网
            if ("carInternet".equals(moduleCode)) {

                // The institution must have the car-network flag set to "1"; a missing key
                // defaults to "0", which shows the not-available toast.
                if( "1".equals(mSPUserInfo.getString("carInfoStatus","0"))) {

                    //车联网sdk判断
                    if (UBIManager.getInstance(CommonApplication.CONTEXT).isLogin()) {

                        String url = UBIManager.getInstance(CommonApplication.CONTEXT).getUbiUrl();

                        // An empty URL means the SDK is logged in but not ready yet, so the user
                        // is asked to retry instead of being sent to a blank page.
                        if (!TextUtils.isEmpty(url)) {

                            //判断是否需要标题
                            if ("01".equals(isHaveTitle)) { //有标题
                                onLineHtmlHaveTitle(activity, url, "", title, isHaveGoBack, isHaveClose);

                            } else if ("02".equals(isHaveTitle)) { //没有标题
                                // The car-network page gets no requestJson parameter, unlike other
                                // online modules. An isHaveTitle value other than "01" or "02"
                                // opens nothing.
                                onLineHtmlNOtitle(activity, url, "");
                            }

                        } else {
                            Toast.makeText(mActivity, "车联网功能正在初始化，请稍后再试", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        Toast.makeText(mActivity, "车联网sdk未登录，请退出系统重新进入", Toast.LENGTH_LONG).show();

                    }

                } else {

                    Toast.makeText(mActivity, "您所在机构暂不能使用该功能", Toast.LENGTH_LONG).show();

                }

            } else {

                // User identity fields sent to the web page. A missing preference becomes an empty
                // string rather than being left out.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", mSPUserInfo.getString("userId",""));
                jsonObject.put("userType", mSPUserInfo.getString("userType",""));
                jsonObject.put("boundCode", mSPUserInfo.getString("userBoundCode",""));
                jsonObject.put("isType", "android");
                jsonObject.put("sysSourceCode", Const.SERVICE_SENDER);
                jsonObject.put("orgCode", mSPUserInfo.getString("userOrgCode",""));

                // Starts as plain JSON, which is what the exempt modules listed below receive
                // unchanged.
                String strEncrypt = jsonObject.toString();

                // 以下模块不加密
                if ("myteam".equals(moduleCode) ||
                        "myactivities".equals(moduleCode) ||
                        "myperformance".equals(moduleCode) ||
                        "mystudy".equals(moduleCode) ||
                        "myinformation".equals(moduleCode) ||
                        "productWarehouse".equals(moduleCode)) {

                }else{

                    // The JSON is DES-encrypted and then URL-encoded so the ciphertext can travel
                    // in a query string. If either step throws, strEncrypt keeps the last value
                    // assigned before the failure.
                    try {
                        strEncrypt = Des.encryptDES(jsonObject.toString());
                        strEncrypt = URLEncoder.encode(strEncrypt,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // For example, a plain payload gives "requestJson={\"userId\":...}". It is passed
                // as a separate "para" extra, not appended to the URL here.
                String urlPara = "requestJson="+strEncrypt;

                //判断URL
                if ("01".equals(typeCode)) {
                    // With typeCode "01", urlORPath is treated as relative and prefixed with the
                    // online H5 base URL; any other typeCode uses it as given.
                    urlORPath = Const.SERVICE.URL_H5_ONLINE + urlORPath;
                }

                // H5地图定位权限
                if ("marketMap".equals(moduleCode)) {

                    //监视无权限
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When permission is missing, only the request is made and nothing is
                        // opened, so the user has to tap the item again after granting it.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                1);
                    }else{

                        //判断是否需要标题
                        if ("01".equals(isHaveTitle)) { //有标题

                            // The URL is given a trailing separator so the parameter can be joined
                            // on. For example, "a.html" becomes "a.html?" and "a.html?x=1" becomes
                            // "a.html?x=1&".
                            if ((urlORPath).indexOf("?") >= 0) {
                                onLineHtmlHaveTitle(activity, urlORPath + "&", urlPara, title, isHaveGoBack, isHaveClose);
                            } else {
                                onLineHtmlHaveTitle(activity, urlORPath + "?", urlPara, title, isHaveGoBack, isHaveClose);
                            }

                        } else if ("02".equals(isHaveTitle)) { //没有标题

                            if ((urlORPath).indexOf("?") >= 0) {
                                onLineHtmlNOtitle(activity, urlORPath + "&", urlPara);
                            } else {
                                onLineHtmlNOtitle(activity, urlORPath + "?", urlPara);
                            }

                        }

                    }

                }else{

                    //判断是否需要标题
                    if ("01".equals(isHaveTitle)) { //有标题

                        if ((urlORPath).indexOf("?") >= 0) {
                            onLineHtmlHaveTitle(activity, urlORPath + "&", urlPara, title, isHaveGoBack, isHaveClose);
                        } else {
                            onLineHtmlHaveTitle(activity, urlORPath + "?", urlPara, title, isHaveGoBack, isHaveClose);
                        }

                    } else if ("02".equals(isHaveTitle)) { //没有标题

                        if ((urlORPath).indexOf("?") >= 0) {
                            onLineHtmlNOtitle(activity, urlORPath + "&", urlPara);
                        } else {
                            onLineHtmlNOtitle(activity, urlORPath + "?", urlPara);
                        }

                    }

                }

            }

        } else if ("2".equals(openCode)) { //离线HTML

            // The serial number is always empty from this entry point, so offLineHtml stores "" as
            // insureRequestSerialNumber.
            offLineHtml(activity, moduleCode, typeCode, "", urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);

        } else if ("3".equals(openCode)) { //APK打开

            openApk(activity, moduleCode, urlORPath, title);

        }

    }


    /**
     * APK打开
     * @param activity
     * @param modleCode
     * @param packageNmae 包名
     * @param action
     */
    public static void openApk(Activity activity, String modleCode, String packageNmae, String action) {



    }


    /**
     * android Natvie模块code
     * @param activity
     * @param moduleCode
     */
    public static void androidNative(Activity activity, String moduleCode) {

        //工具
        if ("tools".equals(moduleCode)) {

            //跳转到底部的工具切换
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 底部标签只在TabActivity中存在（代理人首页没有）
                    if (TabActivity.tab_tools != null) {
                        // The tab exists only while TabActivity is built, so the null check lets
                        // this code run from screens that have no bottom bar.
                        TabActivity.tab_tools.setChecked(true);
                    }
                }
            });

            //非车险续保
        } else if("nonAutoInsuranceRenewal".equals(moduleCode)){

            Intent intent = new Intent(activity, NewRenewalNoCarInsureListScopeActivity.class);
            activity.startActivity(intent);

            //近期理赔查询
        } else if("recentClaim".equals(moduleCode)){

            Intent intent = new Intent(activity, RecentClaimListNewActivity.class);
            activity.startActivity(intent);

            //应收保费提醒
        } else if("receivablePremium".equals(moduleCode)){

            Intent intent = new Intent(activity, ShouldInsureFeeListActivity.class);
            activity.startActivity(intent);

            //消息提醒
        } else if("messageRemind".equals(moduleCode)){

            Intent intent = new Intent(activity, NewRemindEventListActivity.class);
            activity.startActivity(intent);

            //名片
        } else if("bustinessCard".equals(moduleCode)){

            Intent intent = new Intent(activity, NewMyBusinessCardActivity.class);
            activity.startActivity(intent);

            //系统设置
        } else if("systemEdit".equals(moduleCode)){

            Intent intent = new Intent(activity, SetupActivity.class);
            activity.startActivity(intent);

            // 车险摄影
        } else if ("vehicleCamera".equals(moduleCode)|| "agentVehicleCamera".equals(moduleCode)) {

            //监视无权限
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Same flow as the location request: without CAMERA permission, the request is
                // made and the inspection screen is not opened on this tap.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }else{

                //跳转到摄影头
                new Inspection(activity, "http://203.0.113.10:8080/veriCar/getVeriCarCode.do");

            }

            //我的客户
        } else if ("myCustomer".equals(moduleCode)) {

            //跳转到底部的客户切换
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 底部标签只在TabActivity中存在（代理人首页没有）
                    if (TabActivity.tab_customer != null) {
                        TabActivity.tab_customer.setChecked(true);
                    }
                }
            });

            //代理人客户
        } else if ("agentCustomer".equals(moduleCode)) {

            Intent intent = new Intent(activity, AgentCustomerActivity.class);
            activity.startActivity(intent);

            //学习培训
        }else if("studyTrain".equals(moduleCode)){

            try{

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // Explicit component inside this app's own package, so it resolves only if that
                // activity class is declared in the manifest.
                intent.setComponent(new ComponentName(activity.getPackageName(),
                        "com.teldeto.train.live.MainActivity"));

                //环境类型
                intent.putExtra("environmentType", Const.SERVICE_TYPE);

                org.json.JSONObject dataJson = new org.json.JSONObject();

                // Read from the preferences cached by the last functionActionItent call.
                dataJson.put("userId", mSPUserInfo.getString("userId", ""));
                dataJson.put("userName", mSPUserInfo.getString("userName", ""));
                //机构号
                dataJson.put("organizationId", mSPUserInfo.getString("userOrgCode", ""));
                dataJson.put("organizationName", mSPUserInfo.getString("userOrgName", ""));
                dataJson.put("saleChannelId", mSPUserInfo.getString("userChannelCode", ""));
                dataJson.put("userIdBound", mSPUserInfo.getString("userBoundCode", ""));
                dataJson.put("userType", mSPUserInfo.getString("userType", ""));

                intent.putExtra("data", dataJson.toString());

                activity.startActivity(intent);

            }catch(Exception e){

                // An unresolvable activity or a JSON error is shown to the user as a toast with
                // the exception message instead of crashing.
                Toast.makeText(activity.getApplicationContext(),
                        e.getMessage(),
                        Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * 在线HTML有标题
     * @param activity
     * @param urlORPath URL地址
     * @param title     标题
     * @param isHaveGoBack 是否有返回按钮:01:有,02:没有
     * @param isHaveClose 是否有关闭按钮:01:有,02:没有
     */
    public static void onLineHtmlHaveTitle(Activity activity, String urlORPath, String para, String title, String isHaveGoBack, String isHaveClose) {

        // The flags are passed through as the "01"/"02" strings; the web activity interprets them.
        Intent intent = new Intent(activity, WebviewHaveTitleActivity.class);
        intent.putExtra("url", urlORPath);
        intent.putExtra("para", para);
        intent.putExtra("title", title);
        intent.putExtra("isHaveGoBack", isHaveGoBack);
        intent.putExtra("isHaveClose", isHaveClose);
        activity.startActivity(intent);

    }

    /**
     * 在线HTML没有标题
     * @param activity
     * @param urlORPath URL地址
     */
    public static void onLineHtmlNOtitle(Activity activity, String urlORPath, String para) {

        // No title, back or close flags are sent; only the URL and the parameter string are
        // passed.
        Intent intent = new Intent(activity, WebviewNoTitleActivity.class);
        intent.putExtra("url", urlORPath);
        intent.putExtra("para", para);
        activity.startActivity(intent);

    }

    /**
     * 离线HTML
     * @param activity
     * @param moduleCode
     * @param typeCode
     * @param serialNumber
     * @param urlORPath 连接地址或者模块名
     * @param isHaveTitle 是否需要标题 01：有标题，02：没有标题
     * @param title 标题名
     * @param isHaveGoBack 是否有返回按钮:01：有,02：没有
     * @param isHaveClose 是否有关闭按钮:01：有,02：没有
     */
    public static void offLineHtml(Activity activity, String moduleCode, String typeCode, String serialNumber, String urlORPath, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {

        //车险摄影，语音权限确认
        if ("vehicleInsurance".equals(moduleCode) || "agentVehicleInsurance".equals(moduleCode)) {

            //录音模块
            if ("01".equals(typeCode)) {

                //监视无权限
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                } else {

                    // Written before the package is checked or downloaded, so the values are in
                    // place for the page whether it opens now or after onUnZipFinish.
                    mSPUserInfo.edit().putString("insureRequestType", typeCode).commit();
                    mSPUserInfo.edit().putString("insureRequestSerialNumber", serialNumber).commit();

                    // A true result means the unpacked package is already current; false means a
                    // download was started or the module is unknown, and the page opens later or
                    // not at all.
                    if (offLineHtmlModuleInit(activity, moduleCode, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose)) {
                        offLineHtmlIntent(activity, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
                    }
                }

                //摄影头模块
            } else if ("02".equals(typeCode)) {

                //监视无权限
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {

                    mSPUserInfo.edit().putString("insureRequestType", typeCode).commit();
                    mSPUserInfo.edit().putString("insureRequestSerialNumber", serialNumber).commit();

                    if (offLineHtmlModuleInit(activity, moduleCode, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose)) {
                        offLineHtmlIntent(activity, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
                    }
                }

                //其他操作类型，无需权限
            } else {

                mSPUserInfo.edit().putString("insureRequestType", typeCode).commit();
                mSPUserInfo.edit().putString("insureRequestSerialNumber", serialNumber).commit();

                if (offLineHtmlModuleInit(activity, moduleCode, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose)) {
                    offLineHtmlIntent(activity, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
                }
            }

        } else {

            if (offLineHtmlModuleInit(activity, moduleCode, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose)) {
                offLineHtmlIntent(activity, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);
            }

        }

    }


    /**
     * 离线HTML初始化数据库和下载
     * @param activity
     * @param moduleCode
     * @param urlORPath
     * @param isHaveTitle 是否需要标题 01：有标题，02：没有标题
     * @param title 标题名
     * @param isHaveGoBack 是否有返回按钮:01：有,02：没有
     * @param isHaveClose 是否有关闭按钮:01：有,02：没有
     * @return
     */
    public static boolean offLineHtmlModuleInit(Activity activity, String moduleCode, String urlORPath, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {

        mActivity = activity;
        // Newest-version record for this module code; null if the module is not listed there.
        JSONObject newModuleObj = DBUtils.newmodulesQueryByModeCode(activity, moduleCode); // 最新表
        // 最新表中没有此模块时不查已下载的同组模块（走下面"最新表中信息不存在"的分支）
        final String module_group = newModuleObj == null ? null : newModuleObj.getString("moduleGroup");
        // Looks up any already-downloaded module in the same group, but only when the newest
        // record exists and gives a group.
        JSONObject nowModle = module_group == null ? null : DBUtils.selectNow(activity, module_group); // 已下载表
        if(nowModle!= null){
            // Records this module code as downloaded at the group's version and the newest URL, so
            // modules sharing a group reuse one downloaded package.
            DBUtils.insertorupdate(activity, moduleCode, module_group, nowModle.getString("moduleVersion"), newModuleObj.getString("moduleURL"));
        }
        // Read after the update above, so a group match counts as a local copy in the comparison
        // below.
        JSONObject nowModuleObj = DBUtils.nowmodulesQueryByModeCode(activity, moduleCode); //查询用于判断是否需要更新用

        if (nowModuleObj != null) { //已经下载到本地的模块

            if (newModuleObj != null) { // 最新表中信息存在

                //版本号比较
                String nowModuleVersion = nowModuleObj.getString("moduleVersion");
                String newModuleVersion = newModuleObj.getString("moduleVersion");

                // For example, newest "1.10" against local "1.9" gives a positive result, so the
                // package is downloaded again.
                if (compareVersion(newModuleVersion, nowModuleVersion) > 0) { //最新版本号高于本地版本号

                    //跳转到下载和更新数据
                    newModuleObj.put("actionURL", urlORPath);
                    // The actionURL put just above travels with the record, so onUnZipFinish knows
                    // which page to open after unpacking.
                    String strUrl = newModuleObj.getString("moduleURL");

                    URL mUrl = null;
                    try {
                        mUrl = new URL(strUrl);
                    }catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // For a URL ending in "/h5/claim.zip", the name is "claim.zip" and s[0] is
                    // "claim". The old "claim" folder and "claim.zip" are removed under the H5
                    // path before downloading.
                    File file = new File(mUrl.getFile());
                    String strFile = file.getName();
                    String[] s = strFile.split("\\.");

                    //删除解压文件
                    DownLoadZipUtil.deletefile(new File(DownLoadZipUtil.getH5Path(), s[0]));

                    //删除下载完成的文件
                    DownLoadZipUtil.deletefile(new File(DownLoadZipUtil.getH5Path(), s[0] + ".zip"));

                    // The download runs asynchronously, so this branch reaches the final return
                    // false.
                    downLoadZipTask(activity, newModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);

                } else { //最新版本号不高于本地版本号

                    //已下载的解压包是否存在
                    if (DownLoadZipUtil.isExistZipDeFile(nowModuleObj.getString("moduleURL"))) {
                        // Versions match and the unpacked files exist, so the caller opens the
                        // page directly.
                        return true;
                    }else{

                        //开启下载
                        nowModuleObj.put("actionURL", urlORPath);
                        // The record is current but its unpacked files are missing, so the same
                        // version is downloaded again.
                        downLoadZipTask(activity, nowModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);
                    }

                }

            } else { // 最新表中信息为不存在,
                //已下载的解压包是否存在
                if (DownLoadZipUtil.isExistZipDeFile(nowModuleObj.getString("moduleURL"))) {
                    return true;
                }else{

                    //开启下载
                    nowModuleObj.put("actionURL", urlORPath);
                    downLoadZipTask(activity, nowModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);

                }
            }

        } else { //未下载到本地的模块
            if (newModuleObj != null) {

                newModuleObj.put("actionURL", urlORPath);
                // First use of a module listed only in the newest table.
                downLoadZipTask(activity, newModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);

            } else {

                // The module is neither downloaded nor listed, so it cannot be opened and a
                // failure toast is shown.
                Toast.makeText(activity, activity.getResources().getString(R.string.function_init_fail), Toast.LENGTH_SHORT).show();

            }
        }

        // Every path that started a download, or failed, ends here.
        return false;
    }

    /**
     * 版本号比较（按"."分段，数字段按数值比较）
     */
    public static int compareVersion(String a, String b) {
        // Compares segment by segment, treating missing segments as "0". So "1.2" equals "1.2.0",
        // and "1.10" is greater than "1.9".
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // If either segment is not a number, falls back to string order; for example,
                // "1.a" is less than "1.b".
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 离线HTML页面跳转
     * @param context
     * @param urlORPath
     * @param isHaveTitle 是否需要标题 01：有标题，其他：没有标题
     * @param title 标题名
     * @param isHaveGoBack 是否有返回按钮:01：有,02：没有
     * @param isHaveClose 是否有关闭按钮:01：有,02：没有
     */
    public static void offLineHtmlIntent(Context context, String urlORPath, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {

        //判断是否需要标题
        if ("01".equals(isHaveTitle)) { //有标题

            Intent intent = new Intent(context, CordovaTitleActivity.class);
            // The absolute file URL is the H5 directory followed by the module-relative path.
            intent.putExtra("url", "file://" + DownLoadZipUtil.getH5Path() + urlORPath);
            intent.putExtra("title", title);
            intent.putExtra("isHaveGoBack", isHaveGoBack);
            intent.putExtra("isHaveClose", isHaveClose);

            context.startActivity(intent);
        } else { //没有标题
            // Unlike the online routes, any isHaveTitle other than "01", including null, opens the
            // untitled page.
            Intent intent = new Intent(context, CordovaHtmlActivity.class);
            intent.putExtra("url", "file://" + DownLoadZipUtil.getH5Path() + urlORPath);

            context.startActivity(intent);
        }
    }


    /**
     * 有标题离线HTML
     * @param context
     * @param json
     */
    public static void offLineHaveTitleHtmlIntent(Context context, String json) {

        // The whole JSON string is passed as a single extra, and the target activity parses it.
        Intent intent = new Intent(context, NewHaveTitleCordovaWebView.class);
        intent.putExtra("json", json);
        context.startActivity(intent);

    }



    /**
     * 下载zip
     *
     * @param newModuleObj
     */
    private static void downLoadZipTask(final Activity activity, final JSONObject newModuleObj, final String isHaveTitle, final String title, final String isHaveGoBack, final String isHaveClose) {

        // The download is posted to the UI thread; runOnUiThread runs it at once if the caller is
        // already on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownLoadZipUtil.doDownLoadWork(activity, newModuleObj, isHaveTitle, title, isHaveGoBack, isHaveClose);
            }
        });

    }



    @Override
    public void onUnZipFinish(Context context, JSONObject newModuleObj, String isHaveTitle, String title, String isHaveGoBack, String isHaveClose) {

        //写数据到更新表里
        final String moduleCode = newModuleObj.getString("moduleCode");
        final String moduleGroup = newModuleObj.getString("moduleGroup");
        final String moduleVersion = newModuleObj.getString("moduleVersion");
        final String moduleURL = newModuleObj.getString("moduleURL");
        // The module is saved to the downloaded table with the version just unpacked, so the next
        // offLineHtmlModuleInit call finds it current.
        DBUtils.nowmodulesInsert(context, moduleCode, moduleGroup, moduleVersion, moduleURL);

        //路径跳转
        String urlORPath = newModuleObj.getString("actionURL");
        // actionURL was attached by offLineHtmlModuleInit before the download started.
        offLineHtmlIntent(context, urlORPath, isHaveTitle, title, isHaveGoBack, isHaveClose);

    }

}

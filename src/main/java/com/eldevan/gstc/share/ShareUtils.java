/*
 * Shows a grid dialog of share targets, sends the chosen content through ShareSDK platforms and,
 * after a success, reports the share to two backend endpoints one after the other. The full
 * showShare overload and cordovaShowShare build the grid from an int code array via getData. Their
 * click handlers fill one QQ.ShareParams and route it to the platform whose label was tapped. Only
 * the full showShare wires the static listener, which forwards results through UIHandler to
 * mCallback; on success mCallback reads user data from preferences and calls getDes, whose
 * encrypted reply is passed to request. The static fields mContext, mSPUserInfo and data_list hold
 * state from the most recent dialog, so these callbacks depend on a show call having run first.
 */
package com.eldevan.gstc.share;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.common.Const;
import com.eldevan.gstc.util.CheckUtil;
import com.eldevan.gstc.util.InfoUtils;
import com.eldevan.gstc.util.StringUtil;
import com.mob.tools.utils.UIHandler;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtils {
    private static final int MSG_TOAST = 1;
    /**
     * Set as msg.what on every listener message, but mCallback ignores what and branches on arg1
     * instead: 1 for success, 2 for error, 3 for cancel.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    /**
     * Context from the most recent full showShare or cordovaShowShare call; toasts, resource
     * decoding and the network callbacks all use it after those methods return.
     */
    private static Context mContext;

    private static SimpleAdapter sim_adapter;
    /**
     * Parallel table with iconName and platform: entry k describes share code k+1, so all three
     * arrays must keep the same length and order.
     */
    private static int[] icon = {R.mipmap.ssdk_oks_classic_qq, R.mipmap.ssdk_oks_classic_qzone,
            R.mipmap.ssdk_oks_classic_wechat, R.mipmap.ssdk_oks_classic_wechatmoments,
            R.mipmap.ssdk_oks_classic_sinaweibo, R.mipmap.ssdk_oks_classic_shortmessage};
    /**
     * These labels are shown in the grid and are also what the click handlers compare against to
     * choose a platform, so renaming one means changing the matching branch literal too.
     */
    private static String[] iconName = {"QQ", "QQ空间", "微信", "微信朋友圈", "新浪微博", "短消息"};
    /**
     * Copied into each row map under the "platform" key; the adapter binds only the image and text
     * keys.
     */
    private static int[] platform = {1, 2, 3, 4, 5, 6};
    /**
     * Rows of the current grid; getData clears and refills this same list, and the click handlers
     * read the tapped row from it by position.
     */
    private static List<Map<String, Object>> data_list = null;

    /**
     * User preferences loaded when a dialog is shown; mCallback reads the share and user keys from
     * it after a successful share.
     */
    private static SharedPreferences mSPUserInfo;


    // 分享接口结果
    static PlatformActionListener listener = new PlatformActionListener() {

        // Error path: arg1 2 makes mCallback show a failure toast, arg2 carries the action and obj
        // the Throwable.
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // 操作失败的处理代码
            t.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_ACTION_CCALLBACK;
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = t;
            UIHandler.sendMessage(msg, mCallback);
        }

        // Success path: arg1 1 makes mCallback toast and start the reporting requests; obj is the
        // platform.
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> arg2) {
            // 操作成功的处理代码
            Message msg = new Message();
            msg.what = MSG_ACTION_CCALLBACK;
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, mCallback);
        }

        // Cancel path: arg1 3 falls into mCallback's default branch, so a cancelled share shows
        // nothing.
        @Override
        public void onCancel(Platform platform, int action) {
            // 操作取消的处理代码
            Message msg = new Message();
            msg.what = MSG_ACTION_CCALLBACK;
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, mCallback);
        }
    };

    /**
     * 一键分享示例图片
     */
    public static void showShare(Context context) {

        // Initialises ShareSDK and opens the library's stock share UI with a fixed sample image;
        // it leaves mContext and mSPUserInfo untouched.
        ShareSDK.initSDK(context);
        final OnekeyShare oks = new OnekeyShare();

        oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        oks.show(context);

    }

    /**
     * 分享 控件为gridview 仿Android系统分享控件
     * 参数中share为分享项目的数组
     */
    public static void showShare(Context context, final int[] share,
                                 final String title, final String text, final String imageUrl, final String url,
                                 final String type, final String shortMsgText, final String phoneNo) {
        // Kept statically because the grid click handler and mCallback use it after this method
        // has returned.
        mContext = context;
        ShareSDK.initSDK(context);
        // The dialog_share layout must contain a GridView with id dialog_share_gridview, looked up
        // just below.
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.dialog_share);
        dialog.show();
        GridView gridView = (GridView) dialog
                .findViewById(R.id.dialog_share_gridview);
        mSPUserInfo = InfoUtils.getSPUserInfo(mContext);
        // getData calls clear on data_list, which starts out null, so it is set to a fresh list
        // first; getData then fills and returns that same list.
        data_list = new ArrayList<Map<String, Object>>();
        data_list = getData(share);
        String[] from = {"image", "text"};
        // Each row's image resource is bound to R.id.image and its label to R.id.text in
        // dialog_share_item.
        sim_adapter = new SimpleAdapter(context, data_list,
                R.layout.dialog_share_item, from, new int[]{
                R.id.image, R.id.text});
        gridView.setAdapter(sim_adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // One QQ.ShareParams is built for every target, not only QQ. A type other than
                // IMAGE or WEBPAGE, including null, leaves the share type unset.
                QQ.ShareParams shareParams = new QQ.ShareParams();
                // 设置分享类型
                if ("IMAGE".equals(type)) {
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                } else if ("WEBPAGE".equals(type)) {
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                }

                if (!TextUtils.isEmpty(title)) {
                    shareParams.setTitle(title);
                }

                if (!TextUtils.isEmpty(text)) {
                    shareParams.setText(text);
                }

                // Without an image URL, the launcher icon is decoded from resources and sent as
                // raw image data instead.
                if (StringUtil.isNullOrEmpty(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    // 使用setImageData
                    shareParams.setImageData(bitmap);
                } else {
                    // 如果有网络图片，就用setImageUrl
                    shareParams.setImageUrl(imageUrl);
                }

                if (!TextUtils.isEmpty(url)) {
                    shareParams.setUrl(url);
                }


                // Dispatch compares the tapped row's label with the iconName strings; a label that
                // matches no branch just closes the dialog.
                if ("QQ".equals(data_list.get(position).get("text"))) {
                    // 分享到QQ
                    Platform platQQ = ShareSDK.getPlatform(QQ.NAME);
                    platQQ.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platQQ.share(shareParams);

                } else if ("QQ空间".equals(data_list.get(position).get("text"))) {
                    // 分享到QQ空间
                    Platform platQZone = ShareSDK.getPlatform(QZone.NAME);
                    platQZone.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platQZone.share(shareParams);
                } else if ("微信".equals(data_list.get(position).get("text"))) {
                    // 分享到微信

                    if (!CheckUtil.isWeixinAvilible(mContext)) {
                        // Both WeChat targets first check that the app is installed; if it is not,
                        // the user is told, the dialog is closed and no share is attempted.
                        Toast.makeText(mContext, "该手机没有安装微信APP，请先下载安装", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }

                    Platform platWechat = ShareSDK.getPlatform(Wechat.NAME);
                    platWechat.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platWechat.share(shareParams);
                } else if ("微信朋友圈".equals(data_list.get(position).get("text"))) {
                    // 分享到微信朋友圈

                    if (!CheckUtil.isWeixinAvilible(mContext)) {
                        Toast.makeText(mContext, "该手机没有安装微信APP，请先下载安装", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }

                    Platform platWechatMoments = ShareSDK
                            .getPlatform(WechatMoments.NAME);
                    platWechatMoments.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platWechatMoments.share(shareParams);
                }
                else if ("新浪微博".equals(data_list.get(position).get("text"))) {
                    // 分享到新浪微博
                    Platform platSinaWeibo = ShareSDK
                            .getPlatform(SinaWeibo.NAME);
                    platSinaWeibo.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platSinaWeibo.share(shareParams);
                } else if ("短消息".equals(data_list.get(position).get("text"))) {
                    // 分享到短信
                    if ("IMAGE".equals(type)) {
                        // SMS sets its own share type: IMAGE stays an image share, while WEBPAGE
                        // becomes plain text with the title and image URL cleared.
                        shareParams.setShareType(Platform.SHARE_IMAGE);
                    } else if ("WEBPAGE".equals(type)) {
                        shareParams.setShareType(Platform.SHARE_TEXT);
                        shareParams.setTitle(null);
                        shareParams.setImageUrl(null);
                    }

                    // Recipient and body come from phoneNo and shortMsgText, replacing the text
                    // set from the general text parameter above.
                    shareParams.setAddress(phoneNo);
                    shareParams.setText(shortMsgText);
                    // No listener is attached to the SMS platform in this method, so its outcome
                    // does not reach mCallback.
                    Platform platShortMessage = ShareSDK
                            .getPlatform(ShortMessage.NAME);
                    // 执行图文分享
                    platShortMessage.share(shareParams);
                }
                // Closes the dialog after any dispatch, including when the label matched no
                // branch.
                dialog.dismiss();
            }

        });
    }

    /**
     * 供cordova分享使用 分享结果回调 控件为gridview 仿Android系统分享控件
     * 参数中share为分享项目的数组
     */
    public static void cordovaShowShare(Context context, final PlatformActionListener listener,
                                        final int[] share, final String title, final String text, final String imageUrl, final String url,
                                        final String type, final String shortMsgText, final String phoneNo) {
        // Same flow as the full showShare, except that the listener parameter shadows the static
        // field and receives every platform's result. The results therefore go to the caller, and
        // mCallback and the reporting requests are not triggered from here.
        mContext = context;
        ShareSDK.initSDK(context);
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.dialog_share);
        dialog.show();
        GridView gridView = (GridView) dialog
                .findViewById(R.id.dialog_share_gridview);
        mSPUserInfo = InfoUtils.getSPUserInfo(mContext);
        // Guarantees data_list is non-null before getData clears it.
        data_list = new ArrayList<Map<String, Object>>();
        data_list = getData(share);
        String[] from = {"image", "text"};
        sim_adapter = new SimpleAdapter(context, data_list,
                R.layout.dialog_share_item, from, new int[]{
                R.id.image, R.id.text});
        gridView.setAdapter(sim_adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                QQ.ShareParams shareParams = new QQ.ShareParams();
                // 设置分享类型
                if ("IMAGE".equals(type)) {
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                } else if ("WEBPAGE".equals(type)) {
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                }

                if (!TextUtils.isEmpty(title)) {
                    shareParams.setTitle(title);
                }

                if (!TextUtils.isEmpty(text)) {
                    shareParams.setText(text);
                }

                if (StringUtil.isNullOrEmpty(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    // 使用setImageData
                    shareParams.setImageData(bitmap);
                } else {
                    // 如果有网络图片，就用setImageUrl
                    shareParams.setImageUrl(imageUrl);
                }

                if (!TextUtils.isEmpty(url)) {
                    shareParams.setUrl(url);
                }

                if ("QQ".equals(data_list.get(position).get("text"))) {
                    // 分享到QQ
                    Platform platQQ = ShareSDK.getPlatform(QQ.NAME);
                    platQQ.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platQQ.share(shareParams);

                } else if ("QQ空间".equals(data_list.get(position).get("text"))) {
                    // 分享到QQ空间
                    Platform platQZone = ShareSDK.getPlatform(QZone.NAME);
                    platQZone.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platQZone.share(shareParams);
                } else if ("微信".equals(data_list.get(position).get("text"))) {
                    // 分享到微信

                    if (!CheckUtil.isWeixinAvilible(mContext)) {
                        Toast.makeText(mContext, "该手机没有安装微信APP，请先下载安装", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }

                    Platform platWechat = ShareSDK.getPlatform(Wechat.NAME);
                    platWechat.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platWechat.share(shareParams);
                } else if ("微信朋友圈".equals(data_list.get(position).get("text"))) {
                    // 分享到微信朋友圈

                    if (!CheckUtil.isWeixinAvilible(mContext)) {
                        Toast.makeText(mContext, "该手机没有安装微信APP，请先下载安装", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }

                    Platform platWechatMoments = ShareSDK
                            .getPlatform(WechatMoments.NAME);
                    platWechatMoments.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platWechatMoments.share(shareParams);
                }
                else if ("新浪微博".equals(data_list.get(position).get("text"))) {
                    // 分享到新浪微博
                    Platform platSinaWeibo = ShareSDK
                            .getPlatform(SinaWeibo.NAME);
                    platSinaWeibo.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platSinaWeibo.share(shareParams);
                } else if ("短消息".equals(data_list.get(position).get("text"))) {
                    // 分享到短信
                    if ("IMAGE".equals(type)) {
                        shareParams.setShareType(Platform.SHARE_IMAGE);
                    } else if ("WEBPAGE".equals(type)) {
                        shareParams.setShareType(Platform.SHARE_TEXT);
                        shareParams.setTitle(null);
                        shareParams.setImageUrl(null);
                    }

                    shareParams.setAddress(phoneNo);
                    shareParams.setText(shortMsgText);
                    Platform platShortMessage = ShareSDK
                            .getPlatform(ShortMessage.NAME);
                    // In this variant SMS results also reach the caller's listener.
                    platShortMessage.setPlatformActionListener(listener); // 设置分享事件回调
                    // 执行图文分享
                    platShortMessage.share(shareParams);
                }
                dialog.dismiss();
            }

        });
    }

    // 根据share数组生成分享项目列表，遇到0结束
    private static List<Map<String, Object>> getData(int[] share) {
        // Reuses data_list, so it must already be non-null. Each code from 1 to 6 picks entry
        // code−1 from the three tables, and a 0 ends the scan. Codes outside that range throw
        // ArrayIndexOutOfBoundsException, and a null array throws at share.length. For example,
        // {1, 3, 0, 5} yields only the rows QQ and 微信.
        data_list.clear();
        for (int i = 0; i < share.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            if (share[i] == 0) {
                break;
            } else {
                int num = share[i] - 1;

                map.put("image", icon[num]);
                map.put("text", iconName[num]);
                map.put("platform", platform[num]);
            }
            data_list.add(map);
        }
        return data_list;
    }


    /**
     * Handles results that the static listener posts through UIHandler; it runs the toast and
     * starts the reporting chain for successes.
     */
    static Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1: { // 成功
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                    // The share uid and activity code come from the keys share_uid and
                    // share_activityCode; missing keys become empty strings.
                    String uid = mSPUserInfo.getString("share_uid","");
                    String activityCode=mSPUserInfo.getString("share_activityCode","");
                    String orgCode = mSPUserInfo.getString("userOrgCode", "");
                    String agentCode = mSPUserInfo.getString("userId", "");
                    String agentName = mSPUserInfo.getString("userName", "");
                    // Reporting happens only when a user id is stored; the channel is sent as the
                    // literal "12".
                    if(!TextUtils.isEmpty(agentCode)) {
                        getDes(uid, orgCode, activityCode, "12", agentName,agentCode);
                    }

                }
                break;
                case 2: { // 失败
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
                }
                break;
                default:
                    break;
            }
            // Returning false marks the message as not consumed by this callback.
            return false;
        }
    };

    /**
     * First of two chained requests: posts the share fields as a form to Const.ShareRecord_DES
     * asynchronously. On a success code it passes the returned encryptStr to request. The method
     * returns at once, and nothing is reported back to its caller.
     */
    public static void getDes(String uid,String orgCode,String activityCode,String channel,String agentName,String agentCode){
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormEncodingBuilder()
                .add("uid",uid)
                .add("orgCode",orgCode)
                .add("agentCode",agentCode)
                .add("agentName",agentName)
                .add("activityCode",activityCode)
                .add("channel",channel)
                .build();
        Request request=new Request.Builder()
                .url(Const.ShareRecord_DES)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why the toasts are posted
        // to the main looper.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // 回调不在主线程，Toast需切回主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A response body can be read only once, so its text is kept in res.
                String res=response.body().string();
                JSONObject jsonObject;
                // Unparseable JSON, or a null parse result, ends the chain silently.
                try {
                    jsonObject = JSON.parseObject(res);
                } catch (RuntimeException e) {
                    return;
                }
                if (jsonObject == null) {
                    return;
                }
                String gstchtml_code = jsonObject.getString("gstchtml_code");
                // Any other code, or a missing one, also ends the chain without a message.
                if (Const.SERVICE_RESPONSE_SUCCEED.equals(gstchtml_code)) {
                    String encryptStr = jsonObject.getString("encryptStr");
                    Log.e("activityShareRecord加密返回",encryptStr );
                    //统计
                    request(encryptStr);
                }
            }
        });
    }

    //统计分享信息
    public static void request(String activityShareRecord) {
        // Second request: wraps the encrypted record in a JSON envelope of fixed operator, client
        // and service fields and posts it to Const.SHARE_INFO_COUNT.
        OkHttpClient client =new OkHttpClient();
        JSONObject object=new JSONObject();
        object.put("operator","demo_operator");
        object.put("operatorKey","YOUR_OPERATOR_KEY");
        object.put("clientSender","12");
        object.put("requestType","activityShareRecord");
        object.put("serviceVersion","V1.0.0");
        object.put("serviceUrl","activityShareRecord");
        object.put("activityShareRecord",activityShareRecord);
        // The envelope is serialised with fastjson's toJSONString and sent as an application/json
        // body.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/json"), object.toJSONString());
        Request request=new Request.Builder()
                .url(Const.SHARE_INFO_COUNT)
                .post(fileBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // 回调不在主线程，Toast需切回主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Kept final so the main-thread runnable can show the raw server reply as a toast.
                final String res=response.body().string();
                Log.e("分享信息统计成功","OnSuccess"+res.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,res,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}

/*
 * Sends user-action reports and recommendation requests to the servers named in Configuration as
 * JSON POST bodies, and returns recommendation results to the caller. Both paths queue their work
 * on one shared single-thread executor, so requests go out one at a time in the order they were
 * made, and the public methods return at once. Each request body starts from newRequest, which
 * adds the appkey and a gid kept per install. userAction wraps one action with the channel, while
 * recommend adds the bid and parses rid and data from the reply. Failures are only logged;
 * recommend's callback runs on the main thread and is skipped when the request fails or throws.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.utils.BFDLog;
import com.brarizo.mobile.utils.BFDUtils;
import com.brarizo.mobile.utils.HttpUtils;
import com.brarizo.mobile.utils.SaveUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对外接口：用户行为上报和推荐请求。请求按调用顺序在一个后台线程里发出，推荐结果回到主线程。
 */
@NBSInstrumented
public class BfdAgent {

    /**
     * 推荐结果回调，在主线程执行
     */
    public interface Runnable {
        /**
         * Receives the reply's rid and its data array; data is null when the reply has no "data"
         * array.
         */
        void run(String rid, JSONArray data);
    }

    /**
     * Preference key under which newRequest stores the generated gid and reads it back.
     */
    private static final String GID_KEY = "bfd_gid";

    /**
     * One static worker thread runs every task in turn, so a slow request delays all later ones;
     * it is not shut down here.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 上报一个用户行为到 Configuration 的主机（multi 接口）
     */
    public static void userAction(final Context context, final String method, final JSONObject params) {
        // The work is deferred, so exceptions from building or sending the request never reach the
        // caller.
        executor.execute(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    Configuration config = Configuration.getInstance();
                    JSONObject action = new JSONObject();
                    action.put("method", method);
                    // ctime is taken when the task runs, not when userAction was called, so a
                    // backed-up queue shifts it later.
                    action.put("ctime", System.currentTimeMillis());
                    action.put("params", params);
                    JSONObject json = newRequest(context);
                    json.put("channel", config.getChannel());
                    // Each request carries exactly one action, as a one-element array.
                    json.put("actions", new JSONArray().put(action));
                    String response = HttpUtils.httpRequest(context, config.getHost(), config.getPort(), config.getMultiURL(),
                            NBSJSONObjectInstrumentation.toString(json).getBytes("UTF-8"), "POST", null);
                    // Only a null response counts as not sent and is logged; there is no retry.
                    if (response == null) {
                        BFDLog.e("userAction %s not sent", method);
                    }
                } catch (Exception e) {
                    BFDLog.e("Unhandled exception %s", e.toString());
                }
            }
        });
    }

    /**
     * Converts the map into a JSONObject and delegates, so this overload is also asynchronous.
     */
    public static void userAction(Context context, String method, HashMap<String, Object> params) {
        userAction(context, method, new JSONObject(params));
    }

    /**
     * 向推荐接口请求推荐位 bid 的结果，返回的 rid 和 data 交给 runnable
     */
    public static void recommend(final Context context, final String bid, final JSONObject params, final Runnable runnable) {
        executor.execute(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    Configuration config = Configuration.getInstance();
                    JSONObject json = newRequest(context);
                    json.put("bid", bid);
                    json.put("params", params);
                    String response = HttpUtils.httpRequest(context, config.getRecHost(), config.getRecPort(), config.getRecURL(),
                            NBSJSONObjectInstrumentation.toString(json).getBytes("UTF-8"), "POST", "REC");
                    // A null or empty reply ends the task without calling runnable.
                    if (BFDUtils.isEmpty(response)) {
                        BFDLog.e("recommend %s failed", bid);
                        return;
                    }
                    // A reply that is not valid JSON throws, is caught below, and also skips the
                    // callback.
                    JSONObject result = NBSJSONObjectInstrumentation.init(response);
                    final String rid = result.optString("rid");
                    final JSONArray data = result.optJSONArray("data");
                    // Posts to the main looper so runnable may touch views; rid and data are final
                    // locals captured for that post.
                    new Handler(Looper.getMainLooper()).post(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            runnable.run(rid, data);
                        }
                    });
                } catch (Exception e) {
                    BFDLog.e("Unhandled exception %s", e.toString());
                }
            }
        });
    }

    /**
     * 请求公共部分：appkey 和本机 gid（首次使用时生成并保存）
     */
    private static JSONObject newRequest(Context context) throws Exception {
        // Only the executor thread calls this, so two tasks cannot both see an empty gid and
        // create different ones; after the first save, every request reuses the same UUID.
        String gid = SaveUtils.getSPString(context, GID_KEY);
        if (BFDUtils.isEmpty(gid)) {
            gid = UUID.randomUUID().toString();
            SaveUtils.saveString2Sp(context, GID_KEY, gid);
        }
        JSONObject json = new JSONObject();
        json.put("appkey", Configuration.getInstance().getAppkey());
        json.put("gid", gid);
        return json;
    }
}

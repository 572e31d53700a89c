/*
 * Loads the event-tracking configuration over HTTP and installs it in ListenerControl.
 * getMarsConfig builds the URL from Configuration.getMarsConfig and fetches the body through
 * HttpUtils. parseMarsConfig then turns the body's events array into ConfigView objects, and the
 * resulting list replaces the one held by ListenerControl.
 */
package com.brarizo.mobile.analytics;

import android.content.Context;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.datatype.ConfigView;
import com.brarizo.mobile.utils.BFDUtils;
import com.brarizo.mobile.utils.HttpUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MarsConfig {
    public static void getMarsConfig(Context context) {
        String maronline = Configuration.getInstance().getMarsConfig();
        String url = getMarsConfigUrl(maronline);
        String content = HttpUtils.getMarsConfigContent(url);
        //先解析json获得上报数组，再解析数组获取上报code、属性参数、上报参数；
        List<ConfigView> list = parseMarsConfig(content);
        ListenerControl.getInstance().setList(list);
    }

    public static String getMarsConfigUrl(String Host) {
        if (!BFDUtils.isEmpty(Host)) {
            return "http://" + Host + "/app/mars/marsconfig/?appkey=" + Configuration.getInstance().getAppkey() + "&os=android";
        } else {
            return null;
        }
    }

    /**
     * Always returns a list, never null, and the list is empty when content is empty or has no
     * events key. Each entry needs every listed field with the right type. The first entry missing
     * one throws, but the entries before it are kept: with three events where the second lacks pk,
     * the result holds one.
     */
    public static List<ConfigView> parseMarsConfig(String content) {
        List<ConfigView> list = new ArrayList<>();
        if (!BFDUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
                if (!jsonObject.has("events")) {
                    return list;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("events");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ConfigView view = new ConfigView();
                    view.setId(object.getString("id"));
                    view.setName(object.getString("name"));
                    view.setPath(object.getString("path"));
                    view.setPk(object.getString("pk"));
                    view.setCur_class_name(object.getString("cur_class_name"));
                    view.setApp_version(object.getString("app_version"));
                    view.setTake_effect(object.getBoolean("take_effect"));
                    list.add(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}

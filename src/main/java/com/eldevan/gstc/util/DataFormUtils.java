/*
 * Converts flat maps to JSON. One method builds a string by hand in which every value is quoted;
 * the other builds an org.json JSONObject that keeps each value as given.
 */
package com.eldevan.gstc.util;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFormUtils {

    public static String simpleMapToJsonStr(Map<?, ?> map) {
        if (null != map && !map.isEmpty()) {
            String jsonStr = "{";
            Set<?> keySet = map.keySet();
            for (Object key : keySet) {
                // Each entry becomes "key":"value" with both sides turned to text. For example,
                // {a=1, b=x} builds {"a":"1","b":"x", and the trailing comma is cut below.
                jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
            }
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr += "}";
            return jsonStr;
        } else {
            // Null or empty input yields the text null, not a null reference.
            return "null";
        }

    }


    public static JSONObject simpleMapToJSONObject(Map<?, ?> map) {
        // Unlike simpleMapToJsonStr, null or empty input returns a null reference here.
        if (null == map || map.isEmpty())
            return null;
        JSONObject jSONObject = new JSONObject();
        Set<?> keySet = map.keySet();
        for (Object key : keySet) {
            try {
                // An entry whose put fails is logged and skipped, and the remaining entries are
                // still added.
                jSONObject.put(key + "", map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;

    }
}

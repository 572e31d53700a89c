/*
 * Packs parallel item-id, price and quantity arrays into a JSON array of objects keyed "i", "p"
 * and "n", one per index, and getValue returns its text. When itemId is null or the three lengths
 * differ, the error is only logged, json stays null and getValue returns null.
 */
package com.brarizo.mobile.datatype;

import com.brarizo.mobile.utils.BFDLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TBuyList {
    JSONArray json = null;

    public TBuyList(String[] itemId, double[] price, int[] num){
        if (itemId == null) {
            BFDLog.e("your itemId is null in TBuyList");
        } else {
            if (itemId.length == price.length && price.length == num.length) {
                json = new JSONArray();
                // The try wraps the whole loop, so a JSONException, for example org.json rejecting
                // a NaN price, stops it and keeps only the items added before that index.
                try {
                    for (int i = 0 ; i < itemId.length ; i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("i", itemId[i]);
                        jsonObject.put("p", price[i]);
                        jsonObject.put("n", num[i]);
                        json.put(jsonObject);
                    }
                } catch (JSONException e) {
                    BFDLog.e("your params error in TBuylist");
                }
            } else {
                BFDLog.e("your Array length is different in TBuyList");
            }
        }
    }

    public String getValue() {
        return json == null ? null : NBSJSONArrayInstrumentation.toString(json);
    }
}

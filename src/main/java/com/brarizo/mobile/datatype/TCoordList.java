/*
 * Turns two equal-length coordinate arrays into a JSON array of [x, y] pairs, so x={1.5,2} and
 * y={3,4} give [[1.5,3],[2,4]]. getValue returns that text, or null when the lengths differ and
 * json was never built.
 */
package com.brarizo.mobile.datatype;

import com.brarizo.mobile.utils.BFDLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class TCoordList {
    private JSONArray json;

    public TCoordList(double[] x, double[] y) {
        if (x.length != y.length) {
            BFDLog.e("your Array length is different");
            return;
        }
        json = new JSONArray();
        for (int i = 0; i < x.length; i++) {
            // The try sits inside the loop, so a rejected pair such as a NaN is skipped and later
            // pairs are still added.
            try {
                JSONArray temp = new JSONArray();
                temp.put(x[i]);
                temp.put(y[i]);
                json.put(temp);
            } catch (JSONException e) {
                BFDLog.e("your params error");
            }
        }
    }

    public String getValue() {
        return json == null ? null : NBSJSONArrayInstrumentation.toString(json);
    }
}

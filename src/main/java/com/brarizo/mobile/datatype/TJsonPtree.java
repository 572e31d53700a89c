/*
 * Pairs two string arrays index by index into a JSON array of [x, y] string pairs, so {"a","b"}
 * and {"1","2"} give [["a","1"],["b","2"]], which getValue returns as text.
 */
package com.brarizo.mobile.datatype;

import com.brarizo.mobile.utils.BFDLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;

@NBSInstrumented
public class TJsonPtree {
    private JSONArray json;

    public TJsonPtree(String[] x, String[] y) {
        // A null input or a length mismatch is only logged and leaves json null in both cases, so
        // getValue returns null instead of throwing.
        if (x == null || y == null) {
            BFDLog.e("your params null");
        } else {
            if (x.length != y.length) {
                BFDLog.e("your Array length is different");
                return;
            }
            json = new JSONArray();
            for (int i = 0; i < x.length; i++) {
                JSONArray temp = new JSONArray();
                try {
                    temp.put(x[i]);
                    temp.put(y[i]);
                    json.put(temp);
                } catch (Exception e) {
                    BFDLog.e("your params error");
                }
            }
        }
    }

    public String getValue() {
        return json == null ? null : NBSJSONArrayInstrumentation.toString(json);
    }
}

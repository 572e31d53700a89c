/*
 * Wraps three ints into a three-element JSON array such as [1,2,3] and returns its text from
 * getValue.
 */
package com.brarizo.mobile.datatype;

import com.brarizo.mobile.utils.BFDLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;

@NBSInstrumented
public class TIntList {
    /**
     * Created when the object is built, so json is never null and getValue always returns text.
     */
    JSONArray json = new JSONArray();

    public TIntList(int x, int y, int z){
        try {
            json.put(x);
            json.put(y);
            json.put(z);
        } catch (Exception e) {
            BFDLog.e("your params error");
        }
    }

    public String getValue() {
        return json == null ? null : NBSJSONArrayInstrumentation.toString(json);
    }
}

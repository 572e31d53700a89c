/*
 * Zips a string array with an int array into a JSON array of [string, number] pairs, so {"red"}
 * and {3} give [["red",3]], and getValue returns that text.
 */
package com.brarizo.mobile.datatype;

import com.brarizo.mobile.utils.BFDLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;

@NBSInstrumented
public class TStrIntList {
    /**
     * Null until the constructor passes its checks; a null str or a length mismatch leaves it
     * null, and getValue then returns null.
     */
    private JSONArray json;

    public TStrIntList(String[] str, int[] num) {
        if (str == null) {
            BFDLog.e("your params null");
        } else {
            if (str.length != num.length) {
                BFDLog.e("your Array length is different");
                return;
            }
            json = new JSONArray();
            for (int i = 0; i < str.length; i++) {
                JSONArray temp = new JSONArray();
                try {
                    temp.put(str[i]);
                    temp.put(num[i]);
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

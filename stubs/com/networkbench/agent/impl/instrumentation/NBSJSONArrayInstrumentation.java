/* Stand-in for the NBS APM agent's JSONArray hooks (vendor agent not served): pass-through to org.json. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}

	public static String toString(JSONArray json) {
		return json.toString();
	}
}

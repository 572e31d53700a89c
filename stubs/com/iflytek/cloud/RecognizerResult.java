/* Stand-in for iFlytek's recognition result (vendor SDK not served): the result JSON. */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}

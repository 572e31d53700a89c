/*
 * Stand-in for the QR/bar code capture screen (camera scanner module not served): a plain one
 * that "sees" the code its caller gave it with scan() and answers it with the page's jsName.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	private static String code;

	/** The code held in front of the camera next. */
	public static synchronized void scan(String text) {
		code = text;
	}

	private static synchronized String take() {
		String text = code;
		code = null;
		return text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = take();
		// If scan() queued nothing, the screen cancels at once, while the library's capture screen
		// waits for a code from the camera.
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent answer = new Intent();
			answer.putExtra("result", text);
			answer.putExtra("jsName", getIntent().getStringExtra("jsName"));
			setResult(RESULT_OK, answer);
		}
		finish();
	}
}

/* Stand-in for the UMS POS payment screen (device not here): answers at once that there is no terminal. */
package com.ums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TransActivity extends Activity {

	public static final String NO_TERMINAL = "E9";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("appName", getIntent().getStringExtra("appName"));
		answer.putExtra("transId", getIntent().getStringExtra("transId"));
		answer.putExtra("resultCode", NO_TERMINAL);
		answer.putExtra("resultMsg", "无支付终端");
		answer.putExtra("transData", "{}");
		setResult(RESULT_OK, answer);
		finish();
	}
}

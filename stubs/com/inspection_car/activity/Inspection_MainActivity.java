/* Stand-in for the vehicle-inspection photo module (outside module and its camera not here): takes no photos and returns at once. */
package com.inspection_car.activity;

import android.app.Activity;
import android.os.Bundle;

public class Inspection_MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

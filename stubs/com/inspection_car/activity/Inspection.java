/* Stand-in for the vehicle-inspection library's entry: opens its photo module (itself a stand-in) with the upload address. */
package com.inspection_car.activity;

import android.app.Activity;
import android.content.Intent;

public class Inspection {

	public Inspection(Activity activity, String url) {
		activity.startActivity(new Intent(activity, Inspection_MainActivity.class).putExtra("URL", url));
	}
}

/* Stand-in for the vehicle-inspection camera library: no inspection component here, so it only says so. */
package com.inspection_car.activity;

import android.app.Activity;
import android.widget.Toast;

public class Inspection {

	public Inspection(Activity activity, String url) {
		Toast.makeText(activity, "本机没有车辆检测组件", Toast.LENGTH_SHORT).show();
	}
}

/*
 * Opens the training portal for a test user: user details are written to the SP_USERINFO
 * preferences, read back into the JSON "data" extra under the portal's own key names, and
 * MainActivity is built and brought to resumed through Robolectric. open() adds a wait until the
 * WebView has loaded a URL, so callers get a portal whose page request has gone out. server() and
 * prefs() give tests the shared request log and the preferences file the app writes.
 */
package com.teldeto.train;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.eldevan.gstc.common.Const;
import com.teldeto.train.live.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;
import standin.TrainRequests;

import static org.robolectric.Shadows.shadowOf;

/** Opens the training portal the way the tools grid does (FunctionActionUtils.androidNative, module "studyTrain"). */
final class Portal {

	private Portal() {
	}

	/**
	 * Each call returns the same TrainRequests area of StandIn's server.
	 */
	static TrainRequests server() {
		return StandIn.server().area(TrainRequests.class);
	}

	static ActivityController<MainActivity> start(String userId, String userType) throws Exception {
		// Called first, so the server is running before the activity sends its first request.
		server();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences user = app.getSharedPreferences("SP_USERINFO", Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are there when they are read back below.
		user.edit().putString("userId", userId).putString("userName", "张三").putString("userOrgCode", "4811")
				.putString("userOrgName", "北京分行").putString("userChannelCode", "CH1")
				.putString("userBoundCode", "B1").putString("userType", userType).commit();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(app.getPackageName(), "com.teldeto.train.live.MainActivity"));
		intent.putExtra("environmentType", Const.SERVICE_TYPE);
		JSONObject data = new JSONObject();
		// Reading the values back from the preferences, not the arguments, keeps the extra in step
		// with what was stored; the preference keys differ from the JSON keys, so userOrgCode
		// becomes organizationId and userBoundCode becomes userIdBound.
		data.put("userId", user.getString("userId", ""));
		data.put("userName", user.getString("userName", ""));
		data.put("organizationId", user.getString("userOrgCode", ""));
		data.put("organizationName", user.getString("userOrgName", ""));
		data.put("saleChannelId", user.getString("userChannelCode", ""));
		data.put("userIdBound", user.getString("userBoundCode", ""));
		data.put("userType", user.getString("userType", ""));
		intent.putExtra("data", data.toString());
		// setup takes the activity through create, start and resume before returning.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The portal with its H5 page loaded (startMode answered "1"). */
	static MainActivity open(String userId) throws Exception {
		MainActivity activity = start(userId, "1").get();
		final WebView webview = (WebView) activity.findViewById(R.id.webview);
		// The page URL is set only after startMode has been answered, so this wait also covers
		// that request.
		StandIn.until(() -> shadowOf(webview).getLastLoadedUrl() != null);
		return activity;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("new_config", Context.MODE_PRIVATE);
	}
}

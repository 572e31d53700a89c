/*
 * Test helpers shared by the page tests. signIn writes an agent into the app's user preferences,
 * and published adds a newmodules row through DBUtils. storageAt moves external storage and
 * empties FileProvider's static cache. appView and pactera reach a CordovaActivity's private web
 * view and its "Pactera" plugin, and web returns the Robolectric shadow of a WebView. A test
 * builds an Answer on the page's web view, passes it to the plugin's execute, and then reads ok()
 * or json() from the result it captured.
 */
package com.eldevan.gstc.pages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.eldevan.gstc.db.DBUtils;
import com.eldevan.gstc.util.InfoUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Test side of the pages: the signed-in agent, the Cordova plugin of a page, what a page was sent. */
final class Pages {

	private Pages() {
	}

	/** an agent of type userType signed in */
	static SharedPreferences signIn(String userType) {
		// Keys are added over what is already stored, with no clear, so keys left by an earlier
		// test remain.
		SharedPreferences sp = InfoUtils.getSPUserInfo(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so the page sees these values as soon as signIn returns.
		sp.edit().putString("userId", "A1001").putString("userName", "张三").putString("userType", userType)
				.putString("userOrgCode", "3201").putString("userOrgName", "南京分公司").putString("userBoundCode", "B77").commit();
		return sp;
	}

	/** a package the server published: its newmodules row */
	static void published(String moduleCode, String group, String version, String url) {
		DBUtils.newmodulesInsert(RuntimeEnvironment.getApplication(), moduleCode, group, version, url);
	}

	/**
	 * External storage at root, as the app's paths (Const, fixed when first used in this JVM) have it,
	 * and the file provider's remembered roots dropped.
	 */
	static void storageAt(File root) throws Exception {
		root.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		// FileProvider remembers the parsed paths of each authority in the static sCache. Without
		// clearing it, content URIs would still be built against the previous storage root.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	static CordovaWebView appView(CordovaActivity activity) throws Exception {
		Field field = CordovaActivity.class.getDeclaredField("appView");
		field.setAccessible(true);
		return (CordovaWebView) field.get(activity);
	}

	/** the plugin the page's exec("Pactera", ...) reaches */
	static CordovaPlugin pactera(CordovaActivity activity) throws Exception {
		// The plugin is looked up by the service name the page passes to exec.
		return appView(activity).getPluginManager().getPlugin("Pactera");
	}

	/**
	 * The cast throws if id is not a WebView.
	 */
	static ShadowWebView web(Activity activity, int id) {
		return Shadows.shadowOf((WebView) activity.findViewById(id));
	}

	/** The page's side of one exec: the answer the plugin sends back. */
	static class Answer extends CallbackContext {
		/**
		 * Null until the plugin answers; a later send overwrites it.
		 */
		PluginResult result;

		Answer(CordovaWebView webView) {
			super("page", webView);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			// The result is kept here and not passed on to the web view, so no JavaScript callback
			// runs.
			result = pluginResult;
		}

		boolean ok() {
			// getStatus returns an int, so it is compared with the enum's ordinal. This throws if
			// no result has arrived yet.
			return result.getStatus() == PluginResult.Status.OK.ordinal();
		}

		JSONObject json() throws Exception {
			// Only a string message parses; any other message kind makes this throw.
			return new JSONObject(result.getMessage());
		}
	}
}

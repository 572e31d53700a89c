/* Stand-in for ShareSDK's entry point (vendor SDK not served): hands out platforms and keeps the record of what was shared. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareSDK {

	/** every share made, oldest first: its platform and parameters */
	public static final List<Map<String, Object>> shared = new CopyOnWriteArrayList<Map<String, Object>>();

	/**
	 * Does nothing here; ShareSDK's own initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}

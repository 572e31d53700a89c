/* Stand-in for the Baidu Cloud Push SDK's PushManager: there is no push service here, so starting it binds nothing. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		// no push service to bind to: no bind answer will come
	}
}

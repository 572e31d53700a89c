/*
 * Stand-in for the Baidu Cloud Push SDK's PushManager: there is no push service here, so starting it answers
 * as the service does after a bind, with ids it makes up for this device, through the app's push receiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The ids come from a hash of the key and ANDROID_ID, not from Baidu's push servers.
		String id = Integer.toHexString((apiKey + "/" + device).hashCode());
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "bind").putExtra("errorCode", 0).putExtra("appid", apiKey)
				.putExtra("userId", "user-" + id).putExtra("channelId", "channel-" + id).putExtra("requestId", "bind-" + id));
	}
}

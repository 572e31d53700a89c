/* Stand-in for the Baidu Cloud Push SDK's PushMessageReceiver: hands the push service's broadcasts to the app's callbacks. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only bind, message, arrival and click broadcasts reach a callback. onUnbind and the tag
		// callbacks are never called from here, while Baidu's receiver also passes on the results
		// of unbind and tag requests.
		if (ACTION_RECEIVE.equals(action) && "bind".equals(intent.getStringExtra("method"))) {
			onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
		} else if (ACTION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContent"));
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContent"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}

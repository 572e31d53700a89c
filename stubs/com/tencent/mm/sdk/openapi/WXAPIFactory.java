/*
 * Stand-in for the old WeChat SDK (not served by any registry): an IWXAPI that records each request
 * sent to WeChat in SENT instead of handing it to the WeChat app. It carries no WeChat callbacks.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

	/** What the app has sent to WeChat, oldest first. */
	public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null) {
					return false;
				}
				SENT.add(req);
				return true;
			}
		};
	}
}

/* Stand-in for Tencent IM: friendship options of the user config (kept, no effect here). */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Options kept but unused; the proxy listener never fires.
 */
public class TIMUserConfigSnsExt extends TIMUserConfig {

	private boolean friendshipStorage;
	private TIMFriendshipProxyListener friendshipProxyListener;

	public TIMUserConfigSnsExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigSnsExt enableFriendshipStorage(boolean enable) {
		friendshipStorage = enable;
		return this;
	}

	public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
		friendshipProxyListener = listener;
		return this;
	}
}

/* Stand-in for Tencent IM: the listeners a logged-in client reports to. */
package com.tencent.imsdk;

public class TIMUserConfig {

	TIMUserStatusListener userStatusListener;
	TIMConnListener connectionListener;
	TIMGroupEventListener groupEventListener;
	TIMRefreshListener refreshListener;

	public TIMUserConfig() {
	}

	protected TIMUserConfig(TIMUserConfig config) {
		userStatusListener = config.userStatusListener;
		connectionListener = config.connectionListener;
		groupEventListener = config.groupEventListener;
		refreshListener = config.refreshListener;
	}

	public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
		userStatusListener = listener;
		return this;
	}

	public TIMUserConfig setConnectionListener(TIMConnListener listener) {
		connectionListener = listener;
		return this;
	}

	public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
		groupEventListener = listener;
		return this;
	}

	public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
		refreshListener = listener;
		return this;
	}
}

/* Stand-in for Tencent IM: the account's status events. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {

	void onForceOffline();

	void onUserSigExpired();
}

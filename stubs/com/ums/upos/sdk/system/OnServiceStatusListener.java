/* Stand-in for the UMS POS SDK's binding listener (device SDK not served). */
package com.ums.upos.sdk.system;

public interface OnServiceStatusListener {

	void onStatus(int status);
}

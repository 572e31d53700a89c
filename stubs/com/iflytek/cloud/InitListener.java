/* Stand-in for iFlytek's engine-ready listener (vendor SDK not served). */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}

/* Stand-in for Tencent IM: the answer to a call without a value. */
package com.tencent.imsdk;

public interface TIMCallBack {

	void onError(int code, String desc);

	void onSuccess();
}

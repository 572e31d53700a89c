/* Stand-in for Tencent IM: group tips. */
package com.tencent.imsdk;

public interface TIMGroupEventListener {

	void onGroupTipsEvent(TIMGroupTipsElem elem);
}

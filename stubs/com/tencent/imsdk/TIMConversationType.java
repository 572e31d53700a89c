/* Stand-in for Tencent IM: conversation kinds. */
package com.tencent.imsdk;

public enum TIMConversationType {
	Group
}

/* Stand-in for Tencent IM: log levels. */
package com.tencent.imsdk;

public enum TIMLogLevel {
	DEBUG
}

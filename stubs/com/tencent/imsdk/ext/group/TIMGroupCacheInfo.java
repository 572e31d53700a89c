/* Stand-in for Tencent IM: a cached group (handed to listeners only). */
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}

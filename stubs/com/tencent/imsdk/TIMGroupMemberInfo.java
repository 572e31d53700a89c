/* Stand-in for Tencent IM: a group member (handed to listeners only). */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}

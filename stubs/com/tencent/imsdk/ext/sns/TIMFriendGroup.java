/* Stand-in for Tencent IM: a friend group (handed to listeners only). */
package com.tencent.imsdk.ext.sns;

public class TIMFriendGroup {
}

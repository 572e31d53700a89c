/* Stand-in for Tencent IM: a user profile (handed to listeners only). */
package com.tencent.imsdk;

public class TIMUserProfile {
}

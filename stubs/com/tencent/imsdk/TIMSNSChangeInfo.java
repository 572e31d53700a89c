/* Stand-in for Tencent IM: a friendship change (handed to listeners only). */
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
}

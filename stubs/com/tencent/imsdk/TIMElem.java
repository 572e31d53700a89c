/* Stand-in for Tencent IM: one element of a message. */
package com.tencent.imsdk;

public class TIMElem {
}

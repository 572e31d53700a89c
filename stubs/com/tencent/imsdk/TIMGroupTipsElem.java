/* Stand-in for Tencent IM: a group tip element. */
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
}

/* Stand-in for the old WeChat SDK: WeChat's answer to a request. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}

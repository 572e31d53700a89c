/* Stand-in for ShareSDK's WechatMoments platform (vendor SDK not served): its name. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}

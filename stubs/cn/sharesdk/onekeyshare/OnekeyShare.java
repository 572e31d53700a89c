/* Stand-in for ShareSDK's one-key share panel (vendor SDK not served): records the image it shares. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.Map;

public class OnekeyShare {

	private String imageUrl;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Opens no panel; OnekeyShare's own show() opens its share menu.
	 */
	public void show(Context context) {
		Map<String, Object> record = new HashMap<String, Object>();
		record.put("platform", "OnekeyShare");
		record.put("imageUrl", imageUrl);
		ShareSDK.shared.add(record);
	}
}

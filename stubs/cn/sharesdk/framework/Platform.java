/* Stand-in for a ShareSDK platform (vendor SDK not served): records what is shared and tells the listener it is done. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	/** the action reported to the listener */
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Records the share (ShareSDK.shared) and, when a listener is set, reports it complete. */
	public void share(ShareParams params) {
		HashMap<String, Object> record = new HashMap<String, Object>(params.values);
		record.put("platform", name);
		ShareSDK.shared.add(record);
		// Completes at once on the caller's thread without reaching any platform; ShareSDK's own
		// share goes through the platform app and can end in onError or onCancel.
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What is shared: type, title, text, image, link and, for short messages, the address. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageData(Bitmap imageData) {
			values.put("imageData", imageData);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setAddress(String address) {
			values.put("address", address);
		}
	}
}

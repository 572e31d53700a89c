/* Stand-in for Tencent IM: group options of the user config (kept, no effect here). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Options kept but unused; the assistant listener never fires.
 */
public class TIMUserConfigGroupExt extends TIMUserConfig {

	private boolean groupStorage;
	private TIMGroupAssistantListener groupAssistantListener;

	public TIMUserConfigGroupExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
		groupStorage = enable;
		return this;
	}

	public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
		groupAssistantListener = listener;
		return this;
	}
}

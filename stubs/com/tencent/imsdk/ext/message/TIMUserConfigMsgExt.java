/* Stand-in for Tencent IM: message options of the user config (kept, no effect here). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Both options are kept but unused.
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {

	private boolean storage;
	private boolean readReceipt;

	public TIMUserConfigMsgExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigMsgExt enableStorage(boolean enable) {
		storage = enable;
		return this;
	}

	public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
		readReceipt = enable;
		return this;
	}
}

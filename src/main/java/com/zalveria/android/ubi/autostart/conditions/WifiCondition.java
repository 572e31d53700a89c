/*
 * Fails with ERROR_WIFI_CONNECTED only when the recordingAllowed setting is on and Wi-Fi is
 * connected.
 */
package com.zalveria.android.ubi.autostart.conditions;

class WifiCondition implements Condition {

	private boolean recordingAllowed;
	private boolean wifiConnected;
	
	public WifiCondition(boolean recordingAllowed, boolean wifiConnected) {
		this.recordingAllowed = recordingAllowed;
		this.wifiConnected = wifiConnected;
	}

	@Override
	public ConditionResult check() {
		// For example, (true, true) fails, while (true, false) and (false, true) both pass.
		return ConditionResult.resultOf(!recordingAllowed || !wifiConnected, 
				ConditionResult.ERROR_WIFI_CONNECTED);
	}

}

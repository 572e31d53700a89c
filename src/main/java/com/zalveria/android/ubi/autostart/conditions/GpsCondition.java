/*
 * Passes when GPS was enabled at construction, and fails with ERROR_GPS_DISABLED otherwise.
 */
package com.zalveria.android.ubi.autostart.conditions;

class GpsCondition implements Condition {
	
	private boolean gpsEnabled;
	
	public GpsCondition(boolean enabled) {
		this.gpsEnabled = enabled;
	}

	@Override
	public ConditionResult check() {
		return ConditionResult.resultOf(gpsEnabled, 
				ConditionResult.ERROR_GPS_DISABLED);
	}

}

/*
 * Fails with ERROR_AIRPLANE_MODE_ON when airplane mode was on at construction, and passes
 * otherwise.
 */
package com.zalveria.android.ubi.autostart.conditions;

class AirplaneModeCondition implements Condition {
	
	private boolean airplaneModeOn;
	
	public AirplaneModeCondition(boolean airplaneModeOn) {
		this.airplaneModeOn = airplaneModeOn;
	}

	@Override
	public ConditionResult check() {
		return ConditionResult.resultOf(!airplaneModeOn, 
				ConditionResult.ERROR_AIRPLANE_MODE_ON);
	}

}

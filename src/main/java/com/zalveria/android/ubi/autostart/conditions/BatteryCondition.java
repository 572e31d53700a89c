/*
 * Receives the already inverted low-battery flag, so true means the level is acceptable and false
 * yields ERROR_BATTERY_LEVEL_LOW.
 */
package com.zalveria.android.ubi.autostart.conditions;

class BatteryCondition implements Condition {
	
	private boolean batteryLevelOk;

	public BatteryCondition(boolean batteryLevelOk) {
		this.batteryLevelOk = batteryLevelOk;
	}

	@Override
	public ConditionResult check() {
		return ConditionResult.resultOf(batteryLevelOk,
				ConditionResult.ERROR_BATTERY_LEVEL_LOW);
	}

}

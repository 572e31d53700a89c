/*
 * Passes when the auto-start setting was enabled at construction, and fails with
 * ERROR_SETTING_DISABLED otherwise.
 */
package com.zalveria.android.ubi.autostart.conditions;

class AutoStartSettingCondition implements Condition {
	
	private boolean enabled;
	
	public AutoStartSettingCondition(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public ConditionResult check() {
		return ConditionResult.resultOf(enabled, 
				ConditionResult.ERROR_SETTING_DISABLED);
	}

}

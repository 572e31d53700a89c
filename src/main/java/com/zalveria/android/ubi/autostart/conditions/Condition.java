/*
 * Contract for an auto-start check: check returns OK or the reason it failed.
 */
package com.zalveria.android.ubi.autostart.conditions;

interface Condition {
	ConditionResult check();
}

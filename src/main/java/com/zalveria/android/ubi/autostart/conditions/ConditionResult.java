/*
 * Lists the possible outcomes of a condition check; each constant carries a human-readable message
 * used in logs.
 */
package com.zalveria.android.ubi.autostart.conditions;

/**
 * Result of checking a condition.
 */
public enum ConditionResult {
	
	OK("OK"),
	/**
	 * Returned by ConditionChain when it has no conditions to run.
	 */
	NULL("A null result"),
	ERROR_AIRPLANE_MODE_ON("Airplane mode is on"),
	ERROR_BATTERY_LEVEL_LOW("Battery level is low"),
	ERROR_BLUETOOTH_SWITCHED_OFF("Bluetooth is switched off"),
	ERROR_BLUETOOTH_NOT_CONNECTED("No bluetooth device is selected or the selected devices is not connected"),
	ERROR_MOCK_LOCATIONS_ENABLED("Mock locations enabled without a debug key."),
	ERROR_GPS_DISABLED("GPS is disabled."),
	ERROR_SETTING_DISABLED("Auto-Start setting is disabled"),
	ERROR_INVALID_USER_ID("User is not logged in or has an invalid id."),
	ERROR_WIFI_CONNECTED("Wifi is connected and don't connect to wifi setting is on.");
	
	private String message;
	private ConditionResult(String msg) {
		message = msg;
	}
	
	/**
	 * For example, resultOf(false, ERROR_GPS_DISABLED) returns ERROR_GPS_DISABLED, while
	 * resultOf(true, ERROR_GPS_DISABLED) returns OK.
	 */
	public static ConditionResult resultOf(boolean ok, ConditionResult errorResult) {
		return ok ? OK : errorResult;
	}
	
	public String getMessage() {
		return message;
	}

}

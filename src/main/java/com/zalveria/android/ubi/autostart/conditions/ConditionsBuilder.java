/*
 * Reads each input from a ConditionSource and wraps it in a condition, in the fixed order in which
 * ConditionChain evaluates them.
 */
package com.zalveria.android.ubi.autostart.conditions;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * This class assembles the list of conditions to check.
 */
public class ConditionsBuilder {
	
	private List<Condition> list = new ArrayList<Condition>();
	private ConditionSource source;
	
	public ConditionsBuilder(ConditionSource source) {
		this.source = source;
	}
	
	public List<Condition> getConditions() {
		return list;
	}
	
	public ConditionsBuilder build(Context ctx) {
		// Get all the conditions first
		list.clear();
		// Order sets priority because the chain reports the first failure. With no valid user id
		// and airplane mode on, the result is ERROR_INVALID_USER_ID. All inputs are still read
		// here, even those behind an earlier failure.
		list.add(new UserIdCondition(source.getUserId(ctx)));
		list.add(new AutoStartSettingCondition(source.isAutoStartAllowed(ctx)));
		list.add(new BatteryCondition(!source.isBatteryLevelLow(ctx)));
		list.add(new AirplaneModeCondition(source.isAirplaneModeOn(ctx)));
		list.add(new MockLocationCondition(source.isUsingDebugKey(ctx), source.areMockLocationsEnabled(ctx)));
		list.add(new GpsCondition(source.isGpsEnabled(ctx)));
		list.add(new WifiCondition(source.isRecordingAllowed(ctx), source.isWifiConnected(ctx)));
		list.add(new BluetoothCondition(
				source.isBluetoothRequired(ctx), source.isBluetoothEnabled(ctx), 
				source.getSelectedDevice(ctx), source.getBluetoothDevices()));
		return this;
	}

}

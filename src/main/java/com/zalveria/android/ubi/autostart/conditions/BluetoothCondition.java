/*
 * When the settings require Bluetooth, checks that the adapter is on and that the selected device
 * address is among the connected addresses.
 */
package com.zalveria.android.ubi.autostart.conditions;

import java.util.List;

class BluetoothCondition implements Condition {
	
	private boolean bluetoothRequired;
	private boolean bluetoothEnabled;
	private String selectedDevice;
	private List<String> connectedDevices;
	
	public BluetoothCondition(boolean required, boolean enabled, String selected, List<String> devices) {
		this.bluetoothRequired = required;
		this.bluetoothEnabled = enabled;
		this.selectedDevice = selected;
		this.connectedDevices = devices;
	}

	@Override
	public ConditionResult check() {
		ConditionResult result;
		
		// When Bluetooth is not required, the other fields are ignored and the result is OK even
		// if the adapter is off.
		if (bluetoothRequired) {
			if (bluetoothEnabled) {
				if (selectedDevice == null || connectedDevices == null
						|| connectedDevices.size() == 0) {
					result = ConditionResult.ERROR_BLUETOOTH_NOT_CONNECTED;
				}
				else {
					// Addresses match case-insensitively, so a selected "ab" matches a connected
					// "AB"; with no match the result stays ERROR_BLUETOOTH_NOT_CONNECTED.
					result = ConditionResult.ERROR_BLUETOOTH_NOT_CONNECTED;
					for (String addr : connectedDevices) {
						if (selectedDevice.equalsIgnoreCase(addr)) {
							result = ConditionResult.OK;
							break;
						}
					}
				}
			}
			else {
				result = ConditionResult.ERROR_BLUETOOTH_SWITCHED_OFF;
			}
		}
		else {
			result = ConditionResult.OK;
		}
		
		return result;
	}

}

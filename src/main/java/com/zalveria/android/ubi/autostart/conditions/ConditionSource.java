/*
 * Gathers the inputs that ConditionsBuilder turns into conditions. Device and system state come
 * from utility classes, the active user id from UserStore, auto-start preferences from the
 * supplied UserSettings, and connected devices from BluetoothDeviceRegistry. Most getters query
 * live state on each call. The device list is read once in the constructor, and the debug-key flag
 * once per process.
 */
package com.zalveria.android.ubi.autostart.conditions;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.sampling.bluetooth.BluetoothDeviceRegistry;
import com.zalveria.telematics.utilities.DeviceUtils;
import com.zalveria.telematics.utilities.LocationUtils;
import com.zalveria.telematics.utilities.SystemUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All the conditions in one place, or data source for conditions.
 */
public class ConditionSource {
	
	/**
	 * Static, so the debug-key lookup is done once and shared by every instance for the life of
	 * the process.
	 */
	private static AtomicBoolean debugKeyCache;
	
	private Context context;
	private UserSettings settings;
	private List<String> bluetoothDevices;

	public ConditionSource(Context context, UserSettings settings) {
		this.context = context;
		this.settings = settings;
		// Read at construction, so devices connected or disconnected afterwards are not reflected
		// in this instance.
		this.bluetoothDevices = BluetoothDeviceRegistry.getInstance().getDevices();
	}
	
	// Getters
	public List<String> getBluetoothDevices() {
		return bluetoothDevices;
	}

	public boolean areMockLocationsEnabled(Context ctx) {
		return LocationUtils.areMockLocationsEnabled(ctx);
	}

	public boolean isAirplaneModeOn(Context ctx) {
		return SystemUtils.isAirplaneModeOn(ctx);
	}

	public boolean isBatteryLevelLow(Context ctx) {
		return DeviceUtils.isBatteryLevelLow(ctx);
	}

	public boolean isGpsEnabled(Context ctx) {
		return LocationUtils.isGpsEnabled(ctx);
	}
	
	public boolean isUsingDebugKey(Context ctx) {
		// Set lazily on the first call; the Context passed on later calls is not consulted.
		if (debugKeyCache == null) {
			debugKeyCache = new AtomicBoolean(SystemUtils.isUsingDebugKey(ctx));
		}
		return debugKeyCache.get();
	}

	public boolean isWifiConnected(Context ctx) {
		return DeviceUtils.isWifiConnected(ctx);
	}
	
	public int getUserId(Context ctx) {
		return UserStore.getActiveUserId(ctx);
	}
	
	/**
	 * The settings-backed getters ignore the Context and return whatever the UserSettings object
	 * held when it was loaded.
	 */
	public boolean isAutoStartAllowed(Context ctx) {
		return settings.isAutoStartAllowed();
	}

	public boolean isRecordingAllowed(Context ctx) {
		return settings.isRecordingAllowed();
	}

	public boolean isBluetoothRequired(Context ctx) {
		return settings.isBluetoothRequired();
	}

	public String getSelectedDevice(Context ctx) {
		return settings.getSelectedDevice();
	}
	
	public boolean isBluetoothEnabled(Context ctx) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without a Bluetooth adapter reports disabled rather than failing.
		return (adapter != null) ? adapter.isEnabled() : false;
	}

}

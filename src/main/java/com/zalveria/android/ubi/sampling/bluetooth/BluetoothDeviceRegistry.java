/*
 * Lazily created singleton list of unique, non-null address strings: add skips null and
 * duplicates, and remove skips null. getDevices returns the backing list, so callers see and
 * change it directly. Neither getInstance nor the list is synchronized.
 */
package com.zalveria.android.ubi.sampling.bluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the known bluetooth device addresses.
 */
public class BluetoothDeviceRegistry {

    private static BluetoothDeviceRegistry instance = null;

    private List<String> devices = new ArrayList<String>();

    private BluetoothDeviceRegistry() {

    }

    public static BluetoothDeviceRegistry getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceRegistry();
        }
        return instance;
    }

    public void addDevice(String address) {
        if (address != null && !devices.contains(address)) {
            devices.add(address);
        }
    }

    public List<String> getDevices() {
        return devices;
    }

    public void removeDevice(String address) {
        if (address != null) {
            devices.remove(address);
        }
    }
}

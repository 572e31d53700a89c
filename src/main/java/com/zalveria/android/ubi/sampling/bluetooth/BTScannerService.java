/*
 * On API 11 and later, requests headset and A2DP profile proxies from the default Bluetooth
 * adapter, using one ProfileListener for both. The listener stores each proxy as it connects and
 * clears it on disconnect, and it stops the service when either proxy is absent after a
 * disconnect. onDestroy closes whichever proxies are still held. The listener sits in a static
 * field that each onCreate replaces.
 */
package com.zalveria.android.ubi.sampling.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zalveria.telematics.utilities.ExternalLogger;

public class BTScannerService extends Service {

    /**
     * Static, so it outlives a service instance. The inner listener still refers to the instance
     * that created it, and stopSelf acts on that instance.
     */
    private static ProfileListener profileListener = null;

    @TargetApi(11)
    private class ProfileListener implements BluetoothProfile.ServiceListener {

        private BluetoothProfile headsetProfile;

        private BluetoothProfile a2dpProfile;

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            if (profile == BluetoothProfile.A2DP) {
                log("Bluetooth service connected a2dp");
                a2dpProfile = proxy;
            } else if (profile == BluetoothProfile.HEADSET) {
                log("Bluetooth service connected headset");
                headsetProfile = proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {

            if (profile == BluetoothProfile.A2DP) {
                log("Bluetooth service disconnected a2dp ");
                a2dpProfile = null;
            } else if (profile == BluetoothProfile.HEADSET) {
                log("Bluetooth service disconnected headset ");
                headsetProfile = null;
            }

            // The OR means that losing one profile stops the service even while the other stays
            // connected. For example, an A2DP disconnect with the headset connected still calls
            // stopSelf.
            if (a2dpProfile == null || headsetProfile == null) {
                stopSelf();
            }
        }

    }

    private void log(String message) {
        ExternalLogger.v(this, "BTScannerService", message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        log("onCreate");
        // Without an adapter, or below API 11, no listener is created and onDestroy closes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        	if (btAdapter != null){
        		profileListener = new ProfileListener();
        		// Proxies arrive asynchronously through onServiceConnected, so both fields stay
        		// null until then.
        		btAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
        		btAdapter.getProfileProxy(this, profileListener, BluetoothProfile.A2DP);
        	}
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null && profileListener != null) {
            	// Close only the proxies that are connected.
            	if (profileListener.headsetProfile != null) {
            		btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, profileListener.headsetProfile);
            	}
            	if (profileListener.a2dpProfile != null) {
            		btAdapter.closeProfileProxy(BluetoothProfile.A2DP, profileListener.a2dpProfile);
            	}
            }
		}
        
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the service, it restarts it with a null intent, and onCreate
        // requests the proxies again.
        return START_STICKY;
    }

}

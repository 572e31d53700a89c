/*
 * Reacts to Wi-Fi signal-strength broadcasts by requesting a scan and counting the current scan
 * results. When that count differs from the count read on the previous signal change, it sends a
 * local autostart broadcast.
 */
package com.zalveria.android.ubi.as.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zalveria.telematics.utilities.ExternalLogger;

public class WifiNumberChangedReceiver extends BroadcastReceiver {
	/**
	 * Static, so every instance of this receiver in the process shares the count; since it starts
	 * at 0, the first nonzero count (e.g. 5) triggers a broadcast.
	 */
	private static long lastScanCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wif = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
			wif.startScan();
			ExternalLogger.v(context, "WifiNumberChangedReceiver", "Previous count:" + lastScanCount);
			int newScanCount = wif.getScanResults().size();
			ExternalLogger.v(context, "WifiNumberChangedReceiver", "Current count:" + newScanCount);
			if (lastScanCount != newScanCount) {
				// notify listeners of the changed network count
				Intent localIntent = new Intent();
				localIntent.setAction("com.zalveria.android.autostart.ACTION_WIFI_COUNT_CHANGED_AUTOSTART");
				LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
			}

			lastScanCount = newScanCount;
		}
	}
}

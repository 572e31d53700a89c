/*
 * Started service that keeps one CellLocationListener registered for cell location changes while
 * it lives. onCreate registers it, and onDestroy unregisters it with LISTEN_NONE and drops it.
 * onStartCommand returns START_STICKY so the system restarts the service after killing it.
 */
package com.zalveria.android.ubi.as.cell;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalveria.telematics.utilities.ExternalLogger;

public class CellLocationService extends Service {
	private CellLocationListener cellListener = null;

	/**
	 * Logs message
	 * 
	 * @param message
	 */
	private void log(String message) {
		ExternalLogger.v(this, "CellLocationService", message);
	}

	/**
	 * Reuses an existing listener, so repeated calls register the same object instead of adding a
	 * second one.
	 */
	private void startListening() {
		if (cellListener == null) {
			cellListener = new CellLocationListener(this);
		}
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(cellListener, PhoneStateListener.LISTEN_CELL_LOCATION);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("onCreate");

		startListening();
	}

	@Override
	public void onDestroy() {
		log("onDestroy");
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(cellListener, PhoneStateListener.LISTEN_NONE);
		cellListener = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, START_STICKY, startId);
		return START_STICKY;
	}
}

/*
 * Watches cell location updates and, when the pair of cell ids changes while RJService.isRunning()
 * returns false, sends a local autostart broadcast. Only positive ids count, and the first valid
 * reading just seeds the stored pair.
 */
package com.zalveria.android.ubi.as.cell;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.zalveria.android.ubi.journeys.RJService;
import com.zalveria.telematics.utilities.ExternalLogger;

public class CellLocationListener extends PhoneStateListener {
	/**
	 * Zero means no reading yet; after each valid reading both fields hold that reading's values.
	 */
	private int lastCid = 0;
	private int lastLac = 0;
	private Context mContext;

	public CellLocationListener(Context context) {
		mContext = context;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		if (location != null) {
			// Strips the brackets from the text form and splits it on commas; a non-integer field
			// in the first two positions is caught below, and that update is dropped.
			String loc = location.toString().replace("[", "").replace("]", "");
			String[] tracker = loc.split(",");

			try {
				int cid = Integer.valueOf(tracker[0]);
				int lac = Integer.valueOf(tracker[1]);
				if (cid > 0 && lac > 0) {
					// Seeding with the current values makes the first valid reading compare equal,
					// so it never broadcasts: first 101,7 is stored silently, then 102,7
					// broadcasts.
					lastCid = (lastCid == 0) ? cid : lastCid;
					lastLac = (lastLac == 0) ? lac : lastLac;
					if ((lastCid != cid) || (lastLac != lac)) {
						if (!RJService.isRunning()) {
							ExternalLogger.v(mContext, "CellLocationListener", "Cell location is changed");
							Intent intent = new Intent();
							intent.setAction("com.zalveria.android.autostart.ACTION_CELL_CHANGED_AUTOSTART");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
					}
					lastCid = cid;
					lastLac = lac;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}

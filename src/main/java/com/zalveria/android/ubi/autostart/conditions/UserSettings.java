/*
 * Loads four auto-start preferences from one row of UbiSettingsProvider and exposes them through
 * getters. Until load finds a row, the getters return false and null.
 */
package com.zalveria.android.ubi.autostart.conditions;

import android.content.Context;
import android.database.Cursor;

import com.zalveria.android.ubi.provider.UbiSettingsProvider;

/**
 * Reads UBI settings from the UbiSettingsProvider.
 */
public class UserSettings {
	
    private boolean autoStartAllowed;
    private boolean recordingAllowed;
    private boolean bluetoothRequired;
    private String selectedDevice;
    
    /**
     * Column keys read by load; a key the provider does not return is treated as absent by the
     * readers below.
     */
    private String[] getColumns() {
    	return new String[] {
    		"ac",
    		"asz",
    		"ah",
    		"aj"
    	};
    }
    
    /**
     * A flag is true only when the column holds exactly 1; a missing column or any other value,
     * such as 2, gives false.
     */
    private boolean readBoolean(Cursor cur, String key) {
    	boolean val = false;
    	int index = cur.getColumnIndex(key);
        if (index > -1) {
        	val = cur.getInt(index) == 1;
        }
    	return val;
    }
    
    /**
     * A missing column gives null, which BluetoothCondition treats as no selected device.
     */
    private String readString(Cursor cur, String key) {
    	String val = null;
    	int index = cur.getColumnIndex(key);
        if (index > -1) {
        	val = cur.getString(index);
        }
    	return val;
    }
    
    public boolean isAutoStartAllowed() {
		return autoStartAllowed;
	}

	public boolean isRecordingAllowed() {
		return recordingAllowed;
	}

	public boolean isBluetoothRequired() {
		return bluetoothRequired;
	}

	public String getSelectedDevice() {
		return selectedDevice;
	}

    public UserSettings load(Context ctx) {
    	// Without a details URI nothing is queried and the current field values are kept.
    	if (UbiSettingsProvider.detailsUri != null) {
    		UbiSettingsProvider us = new UbiSettingsProvider(ctx);
            Cursor cur = us.query(UbiSettingsProvider.detailsUri, getColumns(), null, null, null);
            try {
	            if (cur != null) {
	            	// Only the first row is read; with no rows the fields keep their previous
	            	// values.
	            	if (cur.moveToFirst()) {
	            		autoStartAllowed = readBoolean(cur, "ac");
	            		recordingAllowed = readBoolean(cur, "asz");
	            		bluetoothRequired = readBoolean(cur, "ah");
	            		selectedDevice = readString(cur, "aj");
	            	}
	            }
            }
            finally {
            	// Closed in finally so the cursor is released even if reading a column throws.
            	if (cur != null) { 
            		cur.close();
            	}
            }
    	}
    	return this;
    }
}

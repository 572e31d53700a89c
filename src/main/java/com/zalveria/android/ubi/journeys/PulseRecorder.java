/*
 * Turns one location fix plus device, battery and sensor readings into a pulse row keyed by
 * single-letter columns, collecting rows in a caller-owned list. buildPulse skips fixes more than
 * a day old and otherwise appends the row. Once the list holds 100 rows, it passes them to
 * bulkInsertPulses and returns a fresh empty list, so callers must keep the returned list rather
 * than the one they passed. bulkInsertPulses copies the rows into an array and writes them through
 * PulseProvider in one bulk insert.
 */
package com.zalveria.android.ubi.journeys;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;

import com.zalveria.android.ubi.provider.PulseProvider;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.ArrayList;
import java.util.TimeZone;

public class PulseRecorder {
	private static final String CLASS_TAG = PulseRecorder.class.getName();

	public static ArrayList<ContentValues> buildPulse(Context context, ArrayList<ContentValues> values, Location location,
			long journeyID,int eventType,int eventGPS,int gpsStatus,int gpsVechicleState,long timestamp,boolean phoneChargingEnabled, int satellitesinfo2, String lacciInfo,int speedfromObd,SensorMonitor.SensorReading accelerometerReading,SensorMonitor.SensorReading gyroReading){
		ContentValues cv = new ContentValues();
		// if the location's time is more than one day old, do not record
		ExternalLogger.i(context, CLASS_TAG,"timeUTC:" + timestamp);
		
		// Age is judged from the fix's own time, while the stored times come from the timestamp
		// argument.
		if (location.getTime() < System.currentTimeMillis() - 24 * 60 * 60 * 1000) {
			ExternalLogger.i(context,
					CLASS_TAG,
					String.format(
							"Ignoring pulse as the location object time is >24h ago (Pulse time %1$s)",
							location.getTime())
							);
		}else{
			String localTime = ConversionUtils.EpochToLocalTime(timestamp, TimeZone.getDefault());		

			cv.put("d", timestamp);
			cv.put("e", localTime);
			// Assumes the local-time string ends in a five-character offset, so +0530 becomes
			// GMT+05:30.
			String timezone = localTime.substring(localTime.length() - 5);
			timezone = "GMT" + timezone.substring(0, 3) + ":"
					+ timezone.substring(3);
			cv.put("f", timezone);
			cv.put("b", location.getLatitude());
			cv.put("c", location.getLongitude());
			cv.put("g", location.getSpeed());
			cv.put("h", Math.round(location.getBearing()));
			cv.put("i", Math.round(location.getAccuracy()));
			cv.put("j", location.getAltitude());

			// Associates the pulse with its journey
			cv.put("a", journeyID);
			
			if(phoneChargingEnabled){
				// Passing a null receiver returns the current sticky battery broadcast without
				// registering anything.
				Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int chargingInt = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				boolean isCharging = chargingInt == BatteryManager.BATTERY_STATUS_CHARGING || chargingInt == BatteryManager.BATTERY_STATUS_FULL;
				
				// How are we charging?
				int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				// The plug source becomes 1 for AC, 2 for USB and 3 for wireless, and stays -1 for
				// any other value, including unplugged.
				int chargeUsbChargePlug = -1;
				switch(chargePlug){
					case BatteryManager.BATTERY_PLUGGED_AC:
						chargeUsbChargePlug = 1;
						break;
					case BatteryManager.BATTERY_PLUGGED_USB:
						chargeUsbChargePlug = 2;
						break;
					case BatteryManager.BATTERY_PLUGGED_WIRELESS:
						chargeUsbChargePlug = 3;
						break;	
				}
				
				// Battery health
				int chargeHealth = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
				// Health maps good to 2, cold to 3, dead to 4, overheat to 5 and over-voltage to
				// 6. Any other value, including a missing extra, stays 1.
				int chargeBatteryHealth = 1;
				switch(chargeHealth){
					case BatteryManager.BATTERY_HEALTH_GOOD:
						chargeBatteryHealth = 2;
						break;
					case BatteryManager.BATTERY_HEALTH_COLD:
						chargeBatteryHealth = 3;
						break;
					case BatteryManager.BATTERY_HEALTH_DEAD:
						chargeBatteryHealth = 4;
						break;
					case BatteryManager.BATTERY_HEALTH_OVERHEAT:
						chargeBatteryHealth = 5;
						break;
					case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
						chargeBatteryHealth = 6;
						break;	
				}

				cv.put("k", level);
				cv.put("l", isCharging?1:0);
				cv.put("m", chargeUsbChargePlug);
				cv.put("n", chargeBatteryHealth);
				
			}else{
				// With battery reporting off, level, plug and health are -1 and charging is 0.
				cv.put("k", -1);
				cv.put("l", 0);
				cv.put("m", -1);
				cv.put("n", -1);
			}
			
			cv.put("o", satellitesinfo2);


			cv.put("p",eventType);
			cv.put("q",eventGPS);
			cv.put("r",gpsStatus);
			cv.put("s",gpsVechicleState);

			cv.put("u",speedfromObd);

			cv.put("t",lacciInfo);
			
			// Sensor columns v to aa are left out of the row when a reading is null.
			if (accelerometerReading != null)
			{
				cv.put("v",accelerometerReading.x);
				cv.put("w",accelerometerReading.y);
				cv.put("x",accelerometerReading.z);
			}
			if (gyroReading != null)
			{
				cv.put("y",gyroReading.x);
				cv.put("z", gyroReading.y);
				cv.put("aa", gyroReading.z);
			}
			
			// add to array list
			values.add(cv);
			// The result of the bulk insert is not checked here. The flushed rows leave the
			// returned list either way, while the caller's original list still holds them.
			if (values.size() >= 100) 
			{
				bulkInsertPulses(context, values);
				values = new ArrayList<ContentValues>();
			}		
		}
		return values;
	}
	
	/*
	 * insert bulk pulses 
	 */
	public static boolean bulkInsertPulses(Context context, ArrayList<ContentValues> cvList){
		if (cvList!=null && cvList.size()!=0) {
			ContentValues[] cArr= new ContentValues[cvList.size()];
			for(int i=0; i<cvList.size();i++){
				cArr[i]= cvList.get(i);
			}
			int iBulkCount = (new PulseProvider(context)).bulkInsert(PulseProvider.pulseBulkUri, cArr);
			ExternalLogger.v(context, CLASS_TAG,"Bulk insert pulse count: " + String.valueOf(iBulkCount));
			
			// Returns true only when the provider reports exactly as many rows as were passed.
			// Null or empty input, or a short insert, returns false.
			if(iBulkCount == cvList.size()){
				ExternalLogger.v(context, "Pulses dumped");
				return true;
			} else {
				ExternalLogger.w(context, CLASS_TAG,
						"Insert doesn't match bulk values passed in. Bulk insert pulse count: " 
							+ String.valueOf(iBulkCount) +
							"bulk values count: " + String.valueOf(cvList.size()));
			}
		} else {
			ExternalLogger.w(context, CLASS_TAG,"No bulk insert pulses passed in.");
		}
		
		return false;
	}
}

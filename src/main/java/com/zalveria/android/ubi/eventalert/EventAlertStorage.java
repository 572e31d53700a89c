/*
 * Holds the storage side of event alerts: rows in the event alert table, reached through
 * VanguardProvider, and a folder for each alert in the app's external cache, named by the alert
 * ID. insertEventAlert creates the folder and a row in status 0, and saveGpsData later writes the
 * journey's pulses around the event into that folder. setStatus and setUploadTime change columns h
 * and d as the processor moves an alert along, and deleteEventAlert removes the folder and the
 * row. Every folder path is built by getEventAlertDirectory, so a change to the naming there
 * reaches all callers.
 */
package com.zalveria.android.ubi.eventalert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.dataobjects.PulseDataObject;
import com.zalveria.android.ubi.provider.PulseProvider;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.sqlite.PulsesTableHelper;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.MathUtils;
import com.zalveria.telematics.utilities.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

public class EventAlertStorage {
	
	/**
	 * The stored value is the number given here, not the ordinal; it goes into column i and is
	 * written to the metadata as userinteraction.
	 */
	public static enum UserInteraction { 
		SCREEN_OFF		(1),
		NO_INTERACTION	(2),
		REQUESTED_CALL	(3),
		EMERGENCY_SERVICES_CALLED(4);
		
		private int value;
		
		private UserInteraction(int value) {
	        this.value = value;
	    }
		
	    public int getValue() {
	        return value;
	    }
	}
	
	/**
	 * Only deceleration exists; its value 1 goes into column e and is written to the metadata as
	 * eventtype.
	 */
	public static enum EventType {
		EVENTALERT_TYPE_DECELERATION(1);
	
		private int value;
	
	    private EventType(int value) {
	        this.value = value;
	    }
	
	    public int getValue() {
	        return value;
	    }
	}
	
	/**
	 * Updates the status of an eventalert of the active user.
	 */
	public static boolean setStatus(Context pContext, long pEventAlertID, int pStatus) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("h", Integer.valueOf(pStatus));

		// The selection needs both the alert ID in column a and the active user's ID in column f,
		// so rows of other users are not touched. Returns true only if at least one row changed.
		String selection = "a = " + pEventAlertID + " AND f = "
				+ UserStore.getActiveUserId(pContext);

		return ((new VanguardProvider(pContext)).update(VanguardProvider.eventAlertUri, contentValues, selection, null) > 0);		
	}
	
	public static boolean setUploadTime(Context pContext, long pEventAlertID, long pUploadTime) {
		ContentValues contentValues = new ContentValues();
		// Column d holds the upload time; the processor reads it as the start of both the 120000ms
		// build timeout and the 600000ms resend timeout.
		contentValues.put("d", Long.valueOf(pUploadTime));

		String selection = "a = " + pEventAlertID + " AND f = "
				+ UserStore.getActiveUserId(pContext);

		return ((new VanguardProvider(pContext)).update(VanguardProvider.eventAlertUri, contentValues, selection, null) > 0);		
	}
	
	/**
	 * <b>Method Description</b>: Upon an incident trigger, 
	 * insert the details into the event alert table
	 */
	public static boolean insertEventAlert(Context pContext, long pIncidentTimestamp, long pJourneyID, double pEventLat, double pEventLng, 
			EventType pEventType, UserInteraction pInteractionType, 
			String pDescription, double pMaxGForce) {
		
		boolean toReturn = false;
		
		// Unless external storage is mounted, nothing is created or inserted and false is
		// returned.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			// The incident timestamp is the alert ID, so it names the folder and also becomes
			// column a.
			File eventAlertDir = new File(getEventAlertDirectory(pContext, pIncidentTimestamp));
			
			if (!eventAlertDir.exists()) {
				eventAlertDir.mkdirs();
				
				// .nomedia goes in the external cache root, not in the alert folder, and is
				// created only when a new alert folder had to be made; a failure to create it is
				// ignored.
				File noMediaFile = new File(pContext.getExternalCacheDir().getPath() + File.separator + ".nomedia");
				
				if (!noMediaFile.exists()) {
					try {
						noMediaFile.createNewFile();
					} catch (IOException exIO) {
						// Ignored, the .nomedia file is optional
					}
				}
			}
			DriverProfile ActiveUser = UserStore.getActiveUser(pContext);
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("a", Long.valueOf(pIncidentTimestamp));
			contentValues.put("b", Double.valueOf(pEventLat));
			contentValues.put("c", Double.valueOf(pEventLng));
			contentValues.put("e", Integer.valueOf(pEventType.getValue()));
			contentValues.put("i", Integer.valueOf(pInteractionType.getValue()));
			contentValues.put("j", pDescription);
			contentValues.put("k", Double.valueOf(pMaxGForce));
			// Every new alert starts at status 0 with column d unset, which the processor then
			// reads as time 0.
			contentValues.put("h", Integer.valueOf(0));
			contentValues.put("g", ConversionUtils.EpochToLocalTime(pIncidentTimestamp, TimeZone.getDefault()));
			// Column f takes the active user's getNcdYears value, while setStatus and
			// setUploadTime match column f against getActiveUserId.
			contentValues.put("f", ActiveUser.getNcdYears());
			// The journey ID goes into column l; the processor loads it as start time and passes
			// it back to saveGpsData.
			contentValues.put("l", Long.valueOf(pJourneyID));
			
			(new VanguardProvider(pContext)).insert(VanguardProvider.eventAlertUri, contentValues);
		
			toReturn = true;
		}
		return toReturn;
	}

	/**
	 * Writes the journey pulses recorded within 30000ms of the event time
	 * to gpsdata.txt in the eventalert folder.
	 */
	public static boolean saveGpsData(Context pContext, long pEventAlertID, long pJourneyID, long pEventTimestamp) {
		boolean toReturn;
		
		if ("mounted".equals(Environment.getExternalStorageState())) {
			File eventAlertDir = new File(getEventAlertDirectory(pContext, pEventAlertID));
			
			// The folder made by insertEventAlert must already exist; if it does not, false is
			// returned and no pulses are read.
			if (!eventAlertDir.exists()) {
				ExternalLogger.e(pContext, String.format("Unable to save event alert GPS data for ID %1$s as event alert root folder does not exist at %2$s",
						String.valueOf(pEventAlertID), eventAlertDir.getAbsolutePath()));
				toReturn = false;
			} else {
				ArrayList<PulseDataObject> pulses = new ArrayList<PulseDataObject>();
				
				// Pulses of the journey are chosen within 30000ms either side of the event on
				// column d: an event at 100000 takes pulses stamped 70000 to 130000, both ends
				// included.
				Cursor cursor = (new PulseProvider(pContext)).query(
						Uri.parse(PulseProvider.pulsePulsesUri + "/" + pJourneyID),
						PulsesTableHelper.columns,
						"d >= " + (pEventTimestamp - 30000) + " AND d <= " + (pEventTimestamp + 30000),
						null,
						null);
				
				// Once a pulse marks the screen as unmonitored, the following pulses are flagged with -1
				boolean screenMonitored = true;
				
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							while (!cursor.isAfterLast()) {
								PulseDataObject pulse = new PulseDataObject();
								pulse.setPulseId(cursor.getLong(cursor.getColumnIndex("_id")));
								pulse.setLatitude(cursor.getDouble(cursor.getColumnIndex("b")));
								pulse.setLongitude(cursor.getDouble(cursor.getColumnIndex("c")));
								pulse.setTimestamp(cursor.getLong(cursor.getColumnIndex("d")));
								pulse.setColumnE(cursor.getString(cursor.getColumnIndex("e")));
								pulse.setTimeZone(cursor.getString(cursor.getColumnIndex("f")));
								pulse.setColumnG(cursor.getDouble(cursor.getColumnIndex("g")));
								pulse.setColumnH(cursor.getDouble(cursor.getColumnIndex("h")));
								pulse.setColumnI(cursor.getInt(cursor.getColumnIndex("i")));
								pulse.setAltitude(cursor.getDouble(cursor.getColumnIndex("j")));
								pulse.setColumnK(cursor.getInt(cursor.getColumnIndex("k")));
								pulse.setColumnL(cursor.getInt(cursor.getColumnIndex("l")));
								pulse.setColumnM(cursor.getInt(cursor.getColumnIndex("m")));
								pulse.setColumnN(cursor.getInt(cursor.getColumnIndex("n")));
								pulse.setColumnO(cursor.getInt(cursor.getColumnIndex("o")));
								pulse.setColumnP(cursor.getInt(cursor.getColumnIndex("p")));
								pulse.setColumnQ(cursor.getInt(cursor.getColumnIndex("q")));
								pulse.setColumnR(cursor.getInt(cursor.getColumnIndex("r")));
								pulse.setColumnS(cursor.getInt(cursor.getColumnIndex("s")));
								pulse.setColumnU(cursor.getInt(cursor.getColumnIndex("u")));
								
								// After the first pulse whose column t is "-1", column t is no
								// longer read, and each later pulse gets code -1. Before that
								// point, a null or blank value becomes ScreenOff.
								if (!screenMonitored) {
									pulse.setScreenStateCode(-1);
								} else {
									String screenState = cursor.getString(cursor.getColumnIndex("t"));
									
									if (StringUtils.isNullOrWhiteSpace(screenState)) {
										pulse.setScreenState("ScreenOff");
									} else if (screenState.equals("-1")) {
										screenMonitored = false;
										pulse.setScreenState("Unmonitored");
									} else {
										pulse.setScreenState(screenState);
									}
								}
								
								pulses.add(pulse);
								cursor.moveToNext();
							}
						}
					} finally {
						cursor.close();
					}
				}
				
				// Each pulse becomes one comma-separated line of 18 fields in query order, ending
				// with the screen state. Latitude and longitude are rounded to 6 places and
				// altitude to a whole number. The writer opens with append false, so a rerun
				// overwrites the file.
				if (!pulses.isEmpty()) {
					File gpsDataFile = new File(getEventAlertDirectory(pContext, pEventAlertID) + File.separator + "gpsdata.txt");
					
					try {
						FileWriter fileWriter = new FileWriter(gpsDataFile.getAbsoluteFile(), false);
						BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
						
						for (PulseDataObject pulse : pulses) {
							bufferedWriter.append(pulse.getTimestamp() + ",");
							bufferedWriter.append(MathUtils.RoundDouble(pulse.getLatitude(), 6) + ",");
							bufferedWriter.append(MathUtils.RoundDouble(pulse.getLongitude(), 6) + ",");
							bufferedWriter.append(pulse.getColumnG() + ",");
							bufferedWriter.append(pulse.getColumnH() + ",");
							bufferedWriter.append(pulse.getColumnI() + ",");
							bufferedWriter.append(String.valueOf(Math.round(pulse.getAltitude())) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnK()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnL()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnM()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnN()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnO()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnP()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnQ()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnR()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnS()) + ",");
							bufferedWriter.append(String.valueOf(pulse.getColumnU()) + ",");
							bufferedWriter.append(pulse.getScreenState());
							bufferedWriter.newLine();
						}
						
						bufferedWriter.close();
						toReturn = true;
					} catch (IOException exIO) {
						ExternalLogger.ex(pContext, "IO Exception while writing event alert GPS data to " + gpsDataFile.getAbsolutePath(), exIO);
						toReturn = false;
					}
				} else {
					ExternalLogger.w(pContext, String.format("Unable to save event alert GPS data as there are no pulses to record! EventAlert ID %1$s on Journey ID %2$s",
							String.valueOf(pEventAlertID), String.valueOf(pJourneyID)));
					// No pulses still counts as success: true is returned and no gpsdata.txt is
					// written.
					toReturn = true;
				}
			}
		} else {
			ExternalLogger.e(pContext, "Unable to save event alert GPS data as external storage is not mounted");
			toReturn = false;
		}
		return toReturn;
	}

	/**
	 * Deletes the eventalert folder and its row in the event alert table.
	 */
	public static void deleteEventAlert(Context pContext, long pEventAlertID) {
		// File.delete removes a directory only when it is empty, and its result is ignored here.
		// The row is then deleted by column a alone, with no user filter.
		new File(getEventAlertDirectory(pContext, pEventAlertID)).delete();
		String selection = "a = " + pEventAlertID;
		(new VanguardProvider(pContext)).delete(VanguardProvider.eventAlertUri, selection, null);
	}

	public static boolean deleteEventAlertDirectory(Context pContext, long pEventAlertID) {
		// Returns false when the folder is missing or still holds files.
		return new File(getEventAlertDirectory(pContext, pEventAlertID)).delete();
	}

	public static String getEventAlertDirectory(Context pContext, long pEventAlertID) {
		// Example: ID 1500000000000 gives <external cache>/EventAlert_1500000000000.
		return pContext.getExternalCacheDir().getPath() + File.separator + "EventAlert_" + pEventAlertID;
	}
 
}

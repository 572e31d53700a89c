/*
 * Runs one pass over the stored event alerts and moves each alert through the status steps of the
 * event alert table. A call to execute(context) stores the context in doInBackground.
 * onPostExecute then posts a message to a background HandlerThread, whose handler loads every row
 * with status 0 to 3 and passes each one to processEventAlert. That method deletes alerts older
 * than three hours, packages building or waiting alerts into a zip through EventAlertStorage, and
 * marks ready or stale uploads as sending. Results delivered to onReceiveResult set the final
 * status and remove the ID from pendingIds, while the static processing flag blocks a second pass
 * until broadcastProcessingComplete clears it.
 */
package com.zalveria.android.ubi.eventalert;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.dataobjects.TripRecord;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.sqlite.EventsAlertsTableHelper;
import com.zalveria.telematics.utilities.CompressEncryptUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.FileUtils;
import com.zalveria.telematics.utilities.MathUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.WunelliResultReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Processes pending event alerts stored in the event alert table.
 * 
 * Status values (column h):
 * 0 - building (EVENTALERT_BUILDING). After 120000ms the GPS data is
 *     saved and the eventalert is archived.
 * 1 - waiting to be packaged into an encrypted zip archive.
 * 2 - archived and ready for upload. Also set again when an upload fails.
 * 3 - sending (EVENTALERT_SENDING). Resubmitted after 600000ms.
 * 4 - sent.
 * 
 * Eventalerts older than 10800000ms are deleted.
 */
public class EventAlertProcessor extends AsyncTask<Context, Void, Pair<Integer, String>> implements WunelliResultReceiver.IWunelliResultReceiver {
	public static final String CLASS_TAG = EventAlertProcessor.class.getName();
	
	private ProcessingHandler handler;
	private Context mContext;
	/**
	 * Created with the no-argument Handler, so it binds to the Looper of the thread that
	 * constructs this object. That thread must already have a Looper or construction throws, and
	 * results are delivered on that thread.
	 */
	private WunelliResultReceiver resultReceiver = new WunelliResultReceiver(new Handler());
	private Looper looper;
	/**
	 * Static, so every instance shares it: while one pass runs, a pass started from any other
	 * instance returns at once. It is set in processPendingEventAlerts and cleared only in
	 * broadcastProcessingComplete.
	 */
	private static boolean processing = false;

	/**
	 * IDs of the alerts loaded by the current pass; onReceiveResult removes each ID whose upload
	 * result arrives. It stays null until the first pass runs.
	 */
	private ArrayList<Long> pendingIds;
	
	/**
	 * Registers this object for upload results and starts a background-priority thread whose
	 * Looper drives ProcessingHandler, so the database and file work runs off the thread that
	 * called execute.
	 */
	public EventAlertProcessor() {
		// Set the Wunelli Result Receiver
	    resultReceiver.setReceiver(this);

	    // Instantiate a Thread Handler for processing eventalerts.
	 	HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
 	    thread.start();
 	 
 	    looper = thread.getLooper();
 	    handler = new ProcessingHandler(looper);
	}

	@Override
	protected Pair<Integer, String> doInBackground(Context... params) {
		// Only the context is kept here; the real work waits until onPostExecute posts to the
		// handler thread, so mContext is set before any pass reads it.
		mContext = params[0];
		return null;
	}

	@Override
	protected void onPostExecute(Pair<Integer, String> result) {
		// Starts the run on the processing thread once mContext is set.
		handler.sendMessage(handler.obtainMessage());
	}

	/**
	 * Packages the eventalert folder into an encrypted archive and marks
	 * the eventalert as ready for upload.
	 */
	private void buildArchive(TripRecord pEventAlert) throws IOException {
		// The alert ID is also the folder name, so the folder, the archive and the metadata are
		// all keyed by the incident timestamp stored as the ID.
		String eventAlertPath = EventAlertStorage.getEventAlertDirectory(mContext, pEventAlert.getId());
		File eventAlertDir = new File(eventAlertPath);
		
		// Remove temp files from the eventalert folder
		FileUtils.deleteFilesWithExtensions(eventAlertDir, new String[] { ".tmp" }, true);
		
		// Each metadata value comes from a TripRecord field loaded from a column whose meaning
		// differs from its name: title holds column g, the local time text; pointCount holds
		// column e, the event type; scoreValue holds column i, the user interaction; distanceKm
		// holds column k, the g-force. Coordinates are rounded to 6 decimal places.
		String filePath = eventAlertPath + File.separator + "metadata.txt";
		File metadataFile = new File(filePath);
		// Create the metadata text file
		org.apache.commons.io.FileUtils.writeStringToFile(metadataFile, "notified:" + System.currentTimeMillis()
													   + "\neventalertlocaltime:" + pEventAlert.getTitle()
													   + "\nlatlng:" + MathUtils.RoundDouble(pEventAlert.getLatitude(), 6) + "," + MathUtils.RoundDouble(pEventAlert.getLongitude(), 6)
													   + "\neventtype:" + pEventAlert.getPointCount()
													   + "\ncriteria:" + pEventAlert.getDescription()
													   + "\nuserinteraction:" + pEventAlert.getScoreValue() 
													   + "\nappversion:v1.0.3"
													   + "\ngforce:" + String.valueOf(pEventAlert.getDistanceKm()));
		
		// The folder is listed after metadata.txt is written, so the archive gets it plus any
		// gpsdata.txt from saveGpsData; if the folder is missing, listFiles returns null and this
		// line throws.
		ArrayList<File> fileList = new ArrayList<File>();
		fileList.addAll(Arrays.asList(eventAlertDir.listFiles()));
		
		int[] offsetArray = ResourceUtils.OFFSET_ARRAY;
		
		// The user is found from column f of the alert row, and that user's token becomes part of
		// the archive file name.
		DriverProfile currentUser = UserStore.getUserById(mContext, pEventAlert.getUserId());
		File archiveFile = new File(getArchivePath(pEventAlert.getId(), currentUser.getUserToken()));
		
		CompressEncryptUtils.archiveFiles(mContext, fileList, archiveFile, CompressEncryptUtils.getUploadKey(mContext, offsetArray));
		
		// The folder is listed again so that the new archive is present and can be skipped by
		// comparing paths; every other file, metadata.txt included, is deleted.
		File[] files = eventAlertDir.listFiles();
		
		// Cleanup temporary files like gpsdata.txt. Make sure we don't delete the archive file.
		for (File file : files) {
			if (!file.getPath().equals(archiveFile.getPath())) {
				ExternalLogger.v(mContext, "File " + file.getPath() + " != " + archiveFile.getPath() + ". Deleting file...");
				file.delete();
			}
		}

		// Status 2 is set and then replaced at once by 3 in markUploading, so a successful build
		// leaves the row in the sending state with a fresh column d.
		EventAlertStorage.setStatus(mContext, pEventAlert.getId(), 2);
		ExternalLogger.v(mContext, CLASS_TAG, "EventAlert " + pEventAlert.getId() + " has been processed and is ready for upload");
		
		markUploading(pEventAlert);
	}
	
	@Override
	public void onReceiveResult(int pResultCode, Bundle pResultData) {
		// Only results with this code and with "m" equal to 4 are handled, and all others are
		// ignored. Key "k" carries the outcome, where any value of 0 or more counts as success,
		// and "n" carries the alert ID.
		if (pResultCode == 34597) {
			if (pResultData != null) {
					
				if (pResultData.getInt("m") == 4) {
					boolean success = pResultData.getInt("k") >= 0;
					long eventAlertID = pResultData.getLong("n");
					
					if (success) {
						// Mark the eventalert as sent
						EventAlertStorage.setStatus(mContext, eventAlertID, 4);
						broadcastEventAlertSent(eventAlertID);
						ExternalLogger.i(mContext, CLASS_TAG, "EventAlert ID " + eventAlertID + " successfully sent to server");
					} else {
						// Set the eventalert back to ready for upload
						EventAlertStorage.setStatus(mContext, eventAlertID, 2);
						String errorMessage = pResultData.getString("l");
						broadcastEventAlertFailed(eventAlertID, errorMessage);
						ExternalLogger.w(mContext, CLASS_TAG, "EventAlert ID " + eventAlertID + " failed to send. Error message: " + errorMessage);
					}
			
					// Removing an ID that is not in the list leaves the list unchanged; once the
					// list is empty, the complete broadcast goes out and the processing flag is
					// cleared.
					synchronized (pendingIds) {
						// Remove processed EventAlert from the list
						pendingIds.remove(Long.valueOf(eventAlertID));
					}

					// Broadcast Upload Complete when the batch is completed
					if (pendingIds.isEmpty()) {
						broadcastProcessingComplete();
					}
				}
			}
		}		
	}
	
	/**
	 * Handles one alert by its status; a status outside 0 to 3 matches no case and leaves the row
	 * unchanged.
	 */
	private void processEventAlert(TripRecord pEventAlert) {
		// The ID is the incident time in ms, so the age is now minus the ID. With ID 1,000,000 and
		// now 11,800,001 the difference is 10,800,001, which is over 10800000 (3 hours), so the
		// alert is deleted before its status is checked.
		ExternalLogger.v(mContext, CLASS_TAG, "Processing eventalert " + pEventAlert.getId());
		
		// Delete eventalerts that were stored for more than 3 hours
		if (System.currentTimeMillis() - pEventAlert.getId() > 10800000L) {
			ExternalLogger.i(mContext, CLASS_TAG, "EventAlert ID " + pEventAlert.getId() + " has been in the system and not uploaded for 10800000ms. Deleting event alert...");
			EventAlertStorage.deleteEventAlert(mContext, pEventAlert.getId());
			return;
		}
		
		switch (pEventAlert.getStatus()) {
			case 0: // EVENTALERT_BUILDING
				// The end time is column d, written by setUploadTime. A row that has no upload
				// time yet reads as 0, so the 120000ms test passes on the first pass after the
				// insert.
				if (System.currentTimeMillis() - pEventAlert.getEndTime() > 120000L) {
					ExternalLogger.d(mContext, CLASS_TAG, "EventAlert ID " + pEventAlert.getId() + " status: EVENTALERT_BUILDING. Has been building now for greater than 120000ms. Attempt to rebuild...");
					// Start time carries column l, the journey ID stored at insert, and the ID is
					// also the event timestamp, so pulses are taken from that journey around the
					// incident.
					EventAlertStorage.saveGpsData(mContext, pEventAlert.getId(), pEventAlert.getStartTime(), pEventAlert.getId());
					
					// Status 1 is stored before the build, so if buildArchive throws, the next
					// pass retries through case 1 without saving the GPS data again.
					EventAlertStorage.setStatus(mContext, pEventAlert.getId(), 1);
					
					try {
						buildArchive(pEventAlert);
					} catch (IOException ex) {
						ExternalLogger.ex(mContext, "Failed to process eventalert", ex);
					}
				} else {
					ExternalLogger.v(mContext, CLASS_TAG, "EventAlert ID " + pEventAlert.getId() + " status: EVENTALERT_BUILDING. Still building event alert...");
				}
				break;
			case 1:
				try {
					buildArchive(pEventAlert);
				} catch (IOException ex) {
					ExternalLogger.ex(mContext, "Failed to process eventalert", ex);
				}
				break;
			case 2:
				markUploading(pEventAlert);
				break;
			case 3: // EVENTALERT_SENDING
				// markUploading rewrites column d, so this timeout counts from the last
				// submission: with d at 1,000,000, a pass at 1,600,001 resubmits.
				if (System.currentTimeMillis() - pEventAlert.getEndTime() > 600000L) {
					ExternalLogger.d(mContext, CLASS_TAG, "EventAlert ID " + pEventAlert.getId() + " status: EVENTALERT_SENDING. Has been uploading now for greater than 600000ms. Resubmitting eventalert...");
					markUploading(pEventAlert);
				} else {
					ExternalLogger.v(mContext, CLASS_TAG, "EventAlert ID " + pEventAlert.getId() + " status: EVENTALERT_SENDING. Upload is already in progress...");
				}
				
				break;
		}
	}

	private void processPendingEventAlerts() {
		// Any pass already running, from this or another instance, makes this call return without
		// doing anything.
		if (!processing) {
			processing = true;
			
			// A new list is made on every pass, so IDs left over from an earlier pass are dropped.
			pendingIds = new ArrayList<Long>();
			List<TripRecord> eventAlerts = new ArrayList<TripRecord>();
			
			Uri styleUri = VanguardProvider.eventAlertUri;
			
			// Load the eventalerts with a status from 0 up to 3
			Cursor cursor = null;
			
			try {
				// Selects status 0 to 3 in ascending _id order, which is the incident time; rows
				// with status 4 are left alone.
				cursor = 
					(new VanguardProvider(mContext)).query(
						styleUri,
						EventsAlertsTableHelper.columns,
						"h >= 0 and h < 4", 
						null, 
						"_id ASC"
					);
		
				if (cursor != null) {
					while (cursor.moveToNext()) {
						TripRecord eventAlert = new TripRecord();
						
						eventAlert.setId(cursor.getLong(cursor.getColumnIndex("a")));
						eventAlert.setStartTime(cursor.getLong(cursor.getColumnIndex("l")));
						// A null latitude or longitude is read as 255, and a null column d as end
						// time 0.
						eventAlert.setLatitude(cursor.isNull(cursor.getColumnIndex("b")) ? 255D : cursor.getDouble(cursor.getColumnIndex("b")));
						eventAlert.setLongitude(cursor.isNull(cursor.getColumnIndex("c")) ? 255D : cursor.getDouble(cursor.getColumnIndex("c")));
						eventAlert.setPointCount(cursor.getInt(cursor.getColumnIndex("e")));
						eventAlert.setEndTime(cursor.isNull(cursor.getColumnIndex("d")) ? 0L : cursor.getLong(cursor.getColumnIndex("d")));
						eventAlert.setUserId(cursor.getInt(cursor.getColumnIndex("f")));
						eventAlert.setDescription(cursor.getString(cursor.getColumnIndex("j")));
						eventAlert.setDistanceKm(cursor.getDouble(cursor.getColumnIndex("k")));
						eventAlert.setScoreValue(cursor.getInt(cursor.getColumnIndex("i")));
						eventAlert.setTitle(cursor.getString(cursor.getColumnIndex("g")));
						eventAlert.setStatus(cursor.getInt(cursor.getColumnIndex("h")));
						
						eventAlerts.add(eventAlert);
						pendingIds.add(eventAlert.getId());
					
					}
						
				}
			} finally {
				// Closed in finally so that the cursor is released even if reading a row throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		
			if (eventAlerts.isEmpty()) {
				ExternalLogger.v(mContext, CLASS_TAG, "No eventalerts to process");
				broadcastProcessingComplete();
			} else {
				ExternalLogger.d(mContext, CLASS_TAG, "EventAlert processing found " + eventAlerts.size() + " eventalert(s) to submit");
				
				for (TripRecord eventAlert : eventAlerts) {
					processEventAlert(eventAlert);
				}

				// Sent straight after the loop, whatever state the uploads are in; it also clears
				// the processing flag, so a later message can start a new pass.
				broadcastProcessingComplete();
			}
		}
	}
	
	/**
	 * Stores the upload time and sets the status to sending (3).
	 */
	private void markUploading(TripRecord pEventAlert) {
		// Column d gets the submission time; processEventAlert reads it back as the end time for
		// the 600000ms resend timeout.
		EventAlertStorage.setUploadTime(mContext, pEventAlert.getId(), System.currentTimeMillis());
		EventAlertStorage.setStatus(mContext, pEventAlert.getId(), 3);
		ExternalLogger.v(mContext, CLASS_TAG, "Uploading Event Alert " + pEventAlert.getId());
	}

	private String getArchivePath(long pEventAlertId, String accountId) {
		// Example: ID 1500000000000 and token abc give <external
		// cache>/EventAlert_1500000000000/EventAlert_1500000000000_abc.zip.
		return EventAlertStorage.getEventAlertDirectory(mContext, pEventAlertId) + File.separator + getArchiveFileName(pEventAlertId, accountId);
	}
	
	private String getArchiveFileName(long pEventAlertId, String accountId) {
		return String.format("EventAlert_%s_%s.zip", String.valueOf(pEventAlertId), accountId);
	}

	/**
	 * Handler that processes the pending eventalerts on its own thread.
	 */
	private final class ProcessingHandler extends Handler {

		public ProcessingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			// Every message starts a pass, whatever its content, and the pass does nothing if one
			// is already running.
			processPendingEventAlerts();
		}
	}
	
	/** 
	 * <b>Method Description</b>: Broadcast that eventalert processing has been complete.
	 * 
	 */
	private void broadcastProcessingComplete() {
		ExternalLogger.v(mContext, CLASS_TAG, "EventAlert processing complete");
		Intent broadcastProcessingComplete = new Intent("eventalert_processing_complete");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastProcessingComplete);
		// Clearing the static flag here lets the next pass start; it runs on whichever thread
		// calls it, either the handler thread or the result receiver's thread.
		processing = false;
	}

	/** 
	 * <b>Method Description</b>: Broadcast that eventalert failed. 
	 * 
	 */
	private void broadcastEventAlertFailed(long pEventAlertID, String pErrorMessage) {
		// Receivers read the ID under eventalert_id and the text under eventalert_error_message;
		// the sent broadcast uses the same ID key.
		Intent broadcastEventAlertFailed = new Intent("eventalert_processing_eventalert_failed");
		broadcastEventAlertFailed.putExtra("eventalert_id", pEventAlertID);
		broadcastEventAlertFailed.putExtra("eventalert_error_message", pErrorMessage);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastEventAlertFailed);
	}
	
	/** 
	 * <b>Method Description</b>: Broadcast that eventalert has been sent.
	 * 
	 */
	private void broadcastEventAlertSent(long pEventAlertID) {
		// Sent through LocalBroadcastManager, so only receivers registered in this app's process
		// get it.
		Intent broadcastEventAlertSent = new Intent("eventalert_processing_eventalert_sent");
		broadcastEventAlertSent.putExtra("eventalert_id", pEventAlertID);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastEventAlertSent);
	}
	
}

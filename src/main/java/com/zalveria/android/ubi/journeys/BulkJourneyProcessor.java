/*
 * Runs one pass over the active user's stored journeys and moves each one on according to its
 * status. The AsyncTask only posts a message to a new HandlerThread, and BulkHandler does the work
 * on that thread, gated by the shared static processing flag and an interval check. A journey that
 * validates and has a known role is written to a text file, compressed, encrypted and uploaded.
 * After the journey loop the pass starts the invalid-journey, incident, event-alert and document
 * processors and sends one SetJourneyRoleTask per pending role sync. It also sends local
 * broadcasts when the pass starts and ends.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.dataobjects.JourneyDataObject;
import com.zalveria.android.ubi.dataobjects.PulseDataObject;
import com.zalveria.android.ubi.documents.ServiceDocumentProcessor;
import com.zalveria.android.ubi.incident.ServiceIncidentProcessor;
import com.zalveria.android.ubi.journeyload.JourneyLoader;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.eventalert.EventAlertProcessor;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.settings.SdkStatusReader;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.upload.SendHttpFileAsyncTask;
import com.zalveria.telematics.utilities.CompressEncryptUtils;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.MathUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.tornero.validation.ValidationHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.TimeZone;

import javax.crypto.SecretKey;

/**
 * The AsyncTask result carries no outcome of the pass, because doInBackground returns before the
 * handler thread runs it.
 */
public class BulkJourneyProcessor extends AsyncTask<Context,Integer,Pair<Integer, String>> {

	/**
	 * Belongs to the HandlerThread that doInBackground creates; each execute creates its own
	 * thread and looper.
	 */
	private Looper looper;
	private BulkHandler handler;
	/**
	 * Set only in doInBackground, and every helper below reads it, so none of them can run before
	 * execute.
	 */
	private Context mContext;

    private static final String CLASS_TAG = BulkJourneyProcessor.class.getSimpleName();
	/**
	 * This flag is static, so every instance shares it. doInBackground sets it when it enqueues a
	 * pass, so a pass enqueued after it is dropped until the pass clears it.
	 */
	private static volatile boolean processing = false;
	/**
	 * Set only by the second constructor and false otherwise; it travels to the handler as
	 * message.arg2.
	 */
	private boolean force;
	
	/**
	 * Refilled by each loader and set to null at the end of runBulkProcess.
	 */
	private HashMap<Long, Integer> userRoles;
	
	/**
	 * Runs on the background looper, so everything runBulkProcess does happens off the AsyncTask's
	 * worker thread.
	 */
	private final class BulkHandler extends Handler{
		
		public BulkHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message message) {
        	long updateIntervalMs = SettingsUtils.getUploadIntervalMillis(mContext);
        	int lastRun = SettingsUtils.getLogLevel(mContext);
        	
        	// A forced message skips the interval test. The same arg2 flag also becomes
        	// runBulkProcess's isWiFi argument, so a forced pass logs as WiFi-triggered.
        	if(message.arg2 == 1 || System.currentTimeMillis() > (updateIntervalMs + lastRun)) {
        		runBulkProcess(message.arg2 == 1);
        	} else {
        		ExternalLogger.i(mContext, CLASS_TAG, CLASS_TAG + " aborting as last run was too recent");
        		// doInBackground set the flag before posting, so it must be cleared here or every
        		// later pass would be dropped.
        		processing = false;
        	}
            
        }
    }
	
	/**
	 * Non-forced pass; it still has to pass the interval test in BulkHandler.
	 */
	public BulkJourneyProcessor() { 
		super();
	}
	
	/* Used for manual triggering of upload */
	public BulkJourneyProcessor(boolean force) { 
		super();
		this.force = force;
	}

	/**
	 * Used for status 5 journeys; it hands the id and the pass's isWiFi flag to
	 * ReJService.retrieveJourney.
	 */
	private void processJourney(long journeyId, boolean isWiFi){
		
		ReJService.retrieveJourney(mContext, null, journeyId, isWiFi, true, 0);

	}
	
	/**
	 * The file holds the token, the journey id, the current local time, a summary header and its
	 * value line, an optional appKeys line, then a pulse header and one row per pulse. IO errors
	 * are logged and not rethrown, so prepareAndUpload carries on either way.
	 */
	private void writeJourneyFile(JourneyDataObject journey, String token, String localFileName){

		String pulseHeader = "localdtm," +
				"latitude," +
				"longitude," +
				"speed," +
				"heading," +
				"haccuracy," +
				"altitude," +
				"batterylevel," +
				"batterycharging," +
				"batterychargingtype," +
				"batteryhealth," +
				"isscreenon," +
				"callstate," +
				"accessoryconnected," +
				"smsreceived," +
				"smssent," +
				"wificount";
		
		if(journey.getTags() != null){
			// This adds an 18th column to match the extra value that the pulse loop appends when
			// tags exist.
			pulseHeader += ",runningappkey";
		}

		//headers
		try {
			// The file lives in getFilesDir, and uploadJourneyFile builds the same path from the
			// file name.
			File externalFile = new File(mContext.getFilesDir() + File.separator + localFileName);			
			// FileWriter without the append flag replaces any earlier file of this name, so a
			// resubmitted journey starts from a fresh file.
			FileWriter fw = new FileWriter(externalFile.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write(token);
			bw.newLine();
			bw.append(String.valueOf(journey.getJourneyId()));
			bw.newLine();
			bw.append(ConversionUtils.EpochToLocalTime(System.currentTimeMillis(), TimeZone.getDefault()));
			
			bw.newLine();
			
			String baseHeaderLine = "recordstarttype," +
					"recordstoptype," +
					"appversion," +
					"phonecallsmade," +
					"phonecallsreceived," +
					"textmessagessent," +
					"textmessagesreceived," +
					"platform," +
					"startpressdtm," +
					"stoppressdtm," +
					"journeyrole,"+
					"locationorigin,"+
					"locationdestination";						
			
			// The 13 values written next follow baseHeaderLine's 13 columns in order, each
			// followed by a comma except the last. Reordering either side breaks the column
			// mapping.
			bw.append(String.valueOf(baseHeaderLine));
			bw.newLine();
			
			//header variables for each line.
			bw.append(String.valueOf(journey.getTurnCount()) + ",");
			bw.append(String.valueOf(journey.getSpeedingCount()) + ",");
			bw.append(SettingsUtils.getStoredSdkVersion(mContext) + ",");
			
			bw.append(String.valueOf(journey.getAccelCount()) + ",");
			bw.append(String.valueOf(journey.getBrakeCount()) + ",");
			bw.append(String.valueOf(journey.getPhoneUseCount()) + ",");
			bw.append(String.valueOf(journey.getIdleCount()) + ",");			
			bw.append("android,");
			
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unusable
			// value still yields a time.
			bw.append( ConversionUtils.EpochToLocalTime(journey.getStartTime(),TimeZone.getTimeZone(journey.getDriverName())) + ",");
		
			// The second timestamp uses the zone from getStartLocation when it has non-whitespace
			// text, otherwise the same zone as the start time.
			String endTimeTimeZoneIdentifier = !StringUtils.isNullOrWhiteSpace(journey.getStartLocation())
					?journey.getStartLocation():journey.getDriverName();
			
			bw.append(ConversionUtils.EpochToLocalTime(journey.getDuration(),TimeZone.getTimeZone(endTimeTimeZoneIdentifier)) + ",");
			
			bw.append(String.valueOf(journey.getNightCount()) + ",");
			bw.append(journey.getVehicleId() + ",");
			bw.append(String.valueOf(journey.getEndLocation()));
			
			bw.newLine();		
			
			if(journey.getTags() != null){
				
				bw.append("appKeys:");
				
				// Each tag is quoted and separated by commas, so tags a and b produce the line
				// appKeys:"a","b".
				for(int i = 0; i < journey.getTags().size(); i++){
					bw.append("\"" + (String) journey.getTags().get(i) + "\"");
					if(i < (journey.getTags().size()-1)){
						bw.append(",");
					}
					
				}
				bw.newLine();
			}
			
			bw.append(pulseHeader);
			bw.newLine();
			
			// Each row has 17 values in pulse-header order. Latitude, longitude and heading are
			// rounded to 6 decimals, and accuracy and altitude to whole numbers.
			for (PulseDataObject pulse : journey.getPulses()) {
				bw.append(pulse.getDeviceId() + ",");
				bw.append(String.valueOf(MathUtils.RoundDouble(pulse.getLatitude(),6)) + ",");
				bw.append(String.valueOf(MathUtils.RoundDouble(pulse.getLongitude(),6)) + ",");
				bw.append(String.valueOf(MathUtils.RoundDouble(pulse.getHeading(),6)) + ",");
				bw.append(String.valueOf(Math.round(pulse.getAccuracy())) + ",");
				bw.append(String.valueOf(pulse.getSatellites()) + ",");
				bw.append(String.valueOf(Math.round(pulse.getAltitude())) + ",");
				bw.append(String.valueOf(pulse.getBatteryLevel()) + ",");
				bw.append(String.valueOf(pulse.getSignalStrength()) + ",");
				bw.append(String.valueOf(pulse.getStepCount()) + ",");
				bw.append(String.valueOf(pulse.getEventType()) + ",");
				bw.append(String.valueOf(pulse.getTripMode()) + ",");
				bw.append(String.valueOf(pulse.getSensorMode()) + ",");
				bw.append(String.valueOf(pulse.getBatteryState()) + ",");
				bw.append(String.valueOf(pulse.getGpsStatus()) + ",");
				bw.append(String.valueOf(pulse.getNetworkType()) + ",");
				bw.append(String.valueOf(pulse.getSequence()));
				
				if(journey.getTags() != null){
					bw.append("," + String.valueOf(pulse.getIgnitionState()));
				}
				
				bw.newLine();		
				
			}
			
			bw.close();
		} catch (FileNotFoundException fnfex) {
			ExternalLogger.ex(mContext,"External File Not Found Exception - " + localFileName, fnfex);
		} catch (IOException iex) {
			ExternalLogger.ex(mContext,"External IO Exception - " + localFileName, iex);
		}
	
	}
	
	/**
	 * Starts SendHttpFileAsyncTask with the file's full path and the active user's token, and
	 * returns without waiting for the upload.
	 */
	private void uploadJourneyFile(String fileName, String token, long journeyId){

		DriverProfile user = UserStore.getActiveUser(mContext);
		
		// send the file to the webservice
		SendHttpFileAsyncTask t = new SendHttpFileAsyncTask(mContext.getFilesDir().getAbsolutePath() + "/" + fileName, user.getUserToken(), fileName, journeyId, 1);
		t.execute(mContext);
		
	}
	
	/**
	 * Loads all the journeys currently associated with the active user and 
	 * returns them as a HashMap.
	 * 
	 * As a side effect of this method call the internal variable userRoles is
	 * also populated with journey ID-status value pairs.
	 * 
	 * @return (HashMap<Long, Integer>) User journeys
	 */
	private HashMap<Long, Integer> loadJourneyStatuses() {
		
		HashMap<Long, Integer> journeyHashMap = new HashMap<Long, Integer>();
		// The map is reused across calls and cleared here, so it only ever holds the latest
		// query's rows.
		if (userRoles == null) {
			userRoles = new HashMap<Long, Integer>();
		} else {
			userRoles.clear();
		}
		
		JourneyProvider journeyProvider = new JourneyProvider(mContext);
		long userId = UserStore.getActiveUserId(mContext);
		// Column a is the journey id and j its status, filtered by column s equal to the active
		// user id.
		String[] projection = {"a", "j"};
		Cursor cursor = journeyProvider.query(JourneyProvider.journeyUri, projection, "s = " + userId, null,
				"a ASC");

		try {
			// With no rows the map stays empty, and runBulkProcess then skips the journey loop.
			if (cursor.moveToFirst()) {
				long journeyId;
				int status;
				while (cursor.isAfterLast() == false){
					journeyId = cursor.getLong(cursor.getColumnIndex("a"));
					status = cursor.getInt(cursor.getColumnIndex("j"));
					journeyHashMap.put(journeyId, status);
					userRoles.put(journeyId, status);
					cursor.moveToNext();
				}
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			cursor.close();
		}
		return journeyHashMap;
	}
	
	/**
	 * Loads all journeys associated with the active user who have pending 
	 * user roles that have not been successfully synced with the server apps, 
	 * and returns them in a hash map.
	 * 
	 * @return (HashMap<Long, Integer>) Journeys awaiting role sync for 
	 *         current user.
	 */
	private HashMap<Long, Integer> loadPendingRoleSync() {
		
		HashMap<Long, Integer> journeyHashMap = new HashMap<Long, Integer>();
		if (userRoles == null) {
			userRoles = new HashMap<Long, Integer>();
		} else {
			userRoles.clear();
		}
		
		JourneyProvider journeyProvider = new JourneyProvider(mContext);
		long userId = UserStore.getActiveUserId(mContext);
		// Column z holds the journey role.
		String[] projection = { "a", "z" };
		// Only rows with aa = 0 are selected. SetJourneyRoleTask sets aa to 1 after a confirmed
		// sync, so such a journey drops out of this list.
		String where = "s = " + userId 
				+ " and (aa = 0 )";
		Cursor cursor = journeyProvider.query(JourneyProvider.journeyUri,
				projection, where, null, "a ASC");

		try {
			if (cursor.moveToFirst()) {
				long journeyId;
				int role;
				while (cursor.isAfterLast() == false) {
					journeyId = cursor.getLong(cursor
							.getColumnIndex("a"));
					role = cursor.getInt(cursor
							.getColumnIndex("z"));
					journeyHashMap.put(journeyId, role);
					userRoles.put(journeyId, role);
					cursor.moveToNext();
				}
			}
		} finally {
			cursor.close();
		}
		
		ExternalLogger.v(mContext, CLASS_TAG, "Found " + journeyHashMap.size() + " journeys requiring user role sync");
		return journeyHashMap;
	}
	
	/**
	 * Launches routines to validate the journey associated with the provided
	 * object, processing it accordingly based on the validation outcomes.
	 * 
	 * @param journey	Provides access to the journey to validate
	 */
	private void validateJourney(JourneyDataObject journey) {
		
		ExternalLogger.i(mContext,CLASS_TAG," 4008|" + journey.getJourneyId());
		
		// A non-null, non-empty string means validation failed; null or empty means it passed.
		String error = JourneyValidator.validateJourney(mContext, journey);
		
		if(error != null && error.length() > 0){
			
			//scenario - validation failure
			
			ExternalLogger.w(mContext,CLASS_TAG,String.format("Journey %1$s has been found to be invalid! Deleting journey and pulses...",String.valueOf(journey.getJourneyId())));
			JourneyStore.deleteJourney(mContext,journey.getJourneyId());
			ExternalLogger.i(mContext,CLASS_TAG,"Journey and pulses deleted for PJID " + journey.getJourneyId());
			
		} else if (!JourneyValidator.checkPulseGrouping(mContext,journey)){
			
			//remove pulses due to poor gps
			
			ExternalLogger.w(mContext,CLASS_TAG,String.format("Journey has been found to have poor GPS! Deleting pulses and marking journey as poor GPS...",String.valueOf(journey.getJourneyId())));
			// Status 6 is the same status that SetJourneyRoleTask stores after a successful role
			// sync.
			JourneyStore.deleteJourney(mContext,journey.getJourneyId());
			JourneyStore.updateJourneyStatus(mContext, 6, journey.getJourneyId());
			ExternalLogger.i(mContext,CLASS_TAG,"Pulses deleted for PJID " + journey.getJourneyId() + ", Journey marked as status 6");

		} else {			
			
			//scenario - validated successfully
			
			JourneyStore.updateJourneyStatus(mContext, 3, journey.getJourneyId());
			
			// An unknown-role journey stays at status 3 without upload, and case 3 revalidates it
			// on every pass until its role changes.
			if (!isUnknownRole(journey)) {				
				prepareAndUpload(journey);				
			}
		}
	}
	
	/**
	 * Responsible for managing the upload of a specified journey, this 
	 * involves compressing and encrypting the data prior to dispatch.
	 * 
	 * @param journey	A reference to the journey object to upload
	 */
	private void prepareAndUpload(JourneyDataObject journey) {
		
		ExternalLogger.i(mContext, CLASS_TAG," 4001|" + journey.getJourneyId());

		byte[] encryptedData;
		String activeUserToken = UserStore.getActiveUserToken(mContext);
		SecretKey key = null;
		// The temporary name is the token and the id joined by an underscore, so token abc and
		// journey 42 give abc_42.tmp.
		String tempFileName = activeUserToken + "_" + journey.getJourneyId()
				+ ".tmp";

		ExternalLogger.v(mContext,CLASS_TAG," 4002|" + journey.getJourneyId());
				
		// Write the journey to a local file
		writeJourneyFile(journey, activeUserToken, tempFileName);

		// Obtain the upload key
		int[] keyValue = ResourceUtils.OFFSET_ARRAY;
		String secretKeyString = CompressEncryptUtils.getUploadKey(mContext, keyValue);
		// A key is built only when keyValue has exactly four entries and the key string is
		// non-blank. Otherwise key stays null and the upload is abandoned below.
		if (keyValue.length == 4 && !StringUtils.isNullOrWhiteSpace(secretKeyString)) {
			key = CompressEncryptUtils.useStaticKey(secretKeyString.getBytes());
		}
		if (key != null) {
			ExternalLogger.v(mContext, CLASS_TAG, " 4005|" + journey.getJourneyId());
			//compress
			String xmlData = CompressEncryptUtils.readFile(mContext, tempFileName);

			byte[] compressedData = CompressEncryptUtils.createCompressedByteArray(mContext,
					xmlData);

			ExternalLogger.v(mContext, CLASS_TAG, " 4006|" + journey.getJourneyId());
			//encrypt
			encryptedData = CompressEncryptUtils.encrypt(mContext, key, compressedData);

			CompressEncryptUtils.writeFile(mContext, tempFileName, encryptedData);

			ExternalLogger.v(mContext, CLASS_TAG, " 4007|" + journey.getJourneyId());

			// validateSdk runs before the status is read. An upload needs both the SDK valid
			// status and the upload-journey status to equal 1.
			ValidationHelper.validateSdk(mContext);
			if (SdkStatusReader.getSdkValidStatus(mContext) == 1)// 判断SDK是否在在有效期内，如果是在有效期内，在判断用户是否已过授权时间。如果上传SDK不在有效期内，不允许上传行程文件。
			{
				if (SdkStatusReader.getSdkUploadJourneyStatus(mContext) == 1) {
					uploadJourneyFile(tempFileName, activeUserToken, journey.getJourneyId());
					ExternalLogger.w(mContext,CLASS_TAG,"用户在有效期内，是否允许上传行程 ： " + SdkStatusReader.getSdkRecordStatus(mContext));
				} else
					ExternalLogger.w(mContext,CLASS_TAG,"The user has expired and upload journey state is : " + SdkStatusReader.getSdkUploadJourneyStatus(mContext));
			}
		} else {
			ExternalLogger.w(mContext, CLASS_TAG, "Upload aborted due to having no secret key for journey " + journey.getJourneyId());
		}
	}
	
	/**
	 * Determines if the journey should be treated as having an unclassified
	 * user role.
	 * 
	 * @param journey	The journey to check
	 * @return True if the journey should be assumed to be unclassified.
	 */
	private boolean isUnknownRole (JourneyDataObject journey) {
		// Compares the value from getNightCount, the same getter written into the journeyrole
		// column of the file, with JourneyType.UNKNOWN's value.
		return (journey.getNightCount() == JourneyStore.JourneyType.UNKNOWN.getValue());
	}
	
	/**
	 * Marks the specified journey as ready to validate and validates it,
	 * unless it is the journey currently being recorded.
	 * 
	 * @param journeyId	Journey to mark ready to validate
	 */
	private void markReadyToValidate(long journeyId) {
		
		long recordingJourney;
		// When nothing is recording, -1 is compared instead of a recording id.
		recordingJourney = (RJService.isRecording()) ? RJService.getRecordingJourneyId() : -1;
		
		// If the journey is currently being recorded, need to ignore it as not ready to validate
		if(recordingJourney == journeyId){
			ExternalLogger.i(mContext, CLASS_TAG, "Ignoring journey " + journeyId + " as it is currently being recorded");

		} else {
	
			ExternalLogger.i(mContext, CLASS_TAG, "Marking Journey " + journeyId + " as Ready to Validate");
			
			// Status 2 is stored before validation, so if validation doesn't finish, the next pass
			// finds the journey under case 2.
			JourneyStore.updateJourneyStatus(mContext, 2, journeyId);
			JourneyDataObject j = JourneyLoader.loadJourney(mContext, journeyId);
	
			validateJourney(j);
			
		}

	}
	
	@Override
	protected Pair<Integer,String> doInBackground(Context... context) {
		// Only the first context is used.
		mContext = context[0];
		HandlerThread thread = new HandlerThread("ServiceStartArguments", 10);
        thread.start();
        
        looper = thread.getLooper();
        handler = new BulkHandler(looper);
		
        // processing is tested and set here, when the pass is enqueued; the tasks run one at a
        // time, so a second pass enqueued before the first ends is dropped.
        if(!processing){
        	processing = true;
        	Message message = handler.obtainMessage();
        	// arg2 is 1 for a forced pass and 0 otherwise; BulkHandler reads it.
        	message.arg2 = force ? 1 : 0;
        	
	        handler.sendMessage(message);
	        
        } else {
        	ExternalLogger.d(mContext, CLASS_TAG, CLASS_TAG + " aborting as processing is already taking place");
        }        
        // The same pair is always returned, whether or not a pass was posted.
        return new Pair<Integer, String>(0, "Unknown Error");
	}

	public void runBulkProcess(boolean isWiFi)
	{
		HashMap<Long,Integer> userJourneys;
		
		// Setting the flag here also covers direct calls, since this method is public.
		processing = true;
		
		// FIND JOURNEYS TO UPLOAD OR VALIDATE
		
		userJourneys = loadJourneyStatuses();
		
		// With no journeys the start broadcast is skipped, but the follow-up processors, role
		// syncs and completion broadcast still run.
		if (!userJourneys.isEmpty()){
			
			ExternalLogger.i(mContext, CLASS_TAG, "Bulk Processing Started" +(isWiFi ? ", triggered by WiFi connection" : "" ));
			
			Intent broadcastIntent = new Intent("bulkprocess_begun");
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
			localBroadcastManager.sendBroadcast(broadcastIntent);
			
			// PROCESS JOURNEYS BY STATE
			JourneyDataObject j;
			long lastProccessed;
			for (Long journeyId : userJourneys.keySet()){
				
				// Any status other than 1 to 5 falls to default and is left alone.
				switch (userJourneys.get(journeyId)){
	
				case 5:
	
					processJourney(journeyId, isWiFi);
	
					break;
				case 1:
	
					markReadyToValidate(journeyId);
	
					break;
				case 2:
	
					j = JourneyLoader.loadJourney(mContext, journeyId);
					validateJourney(j);
					ExternalLogger.i(mContext, "TableHelperJourneys.JOURNEY_STATUS_INCOMPLETE" );
	
					break;
				case 3:
				
					j = JourneyLoader.loadJourney(mContext, journeyId);
					validateJourney(j);
					ExternalLogger.i(mContext, "TableHelperJourneys.JOURNEY_STATUS_COMPLETE" );
					
					
					break;
				case 4:
					j = JourneyLoader.loadJourney(mContext, journeyId);
					
					// For example, a journey last updated three hours ago gives 10,800,000 ms,
					// which exceeds 7,200,000, so it is prepared and uploaded again.
					lastProccessed = System.currentTimeMillis() - j.getLastUpdateTime();
	
					// If it is currently uploading, and it has been greater than 2 hours - resubmit it (it's probably frozen)
					if((lastProccessed) > 7200000L){
						// Might be frozen, resubmit it
						ExternalLogger.i(mContext, CLASS_TAG, "JourneyID " + journeyId + " status: JOURNEY_STATUS_SENDING. Has been uploading now for greater than 7200000ms. Resubmitting journey...");
	
						prepareAndUpload(j);
						
					} else {
						ExternalLogger.i(mContext, CLASS_TAG, "JourneyID " + journeyId + " status: JOURNEY_STATUS_SENDING. Upload is already in progress...");
					}
	
					break;
				default:
					break;
	
				}
			}
		}
		
		// The flag clears before the follow-up work starts, so a new pass can be posted while
		// those tasks run.
		processing = false;
		userRoles = null;
		
		// These processors are started asynchronously and are not awaited before the completion
		// broadcast.
		new InvalidJourneyReporter().execute(mContext);

		Intent incidentIntent = new Intent(mContext, ServiceIncidentProcessor.class);
		mContext.startService(incidentIntent);
		
		new EventAlertProcessor().execute(mContext);
		
		Intent documentIntent = new Intent(mContext, ServiceDocumentProcessor.class);
		mContext.startService(documentIntent);
		
		// PROCESS ANY OUTSTANDING USER ROLE SYNCS
		
		HashMap<Long,Integer> pendingSyncs = loadPendingRoleSync();
		
		for (Long journeyId : pendingSyncs.keySet()) {
			
			// A null listener means the outcome of each sync is not reported back; unconfirmed
			// rows keep aa = 0 and are retried on the next pass.
			SetJourneyRoleTask sjrTask = new SetJourneyRoleTask(mContext, journeyId, pendingSyncs.get(journeyId), null);
			sjrTask.execute();
			
		}
		
		ExternalLogger.i(mContext, CLASS_TAG," 4011");
		
		// This is sent even when no start broadcast went out.
		Intent sendIntent = new Intent("bulkprocess_complete");
		LocalBroadcastManager lbcManager = LocalBroadcastManager.getInstance(mContext);
		lbcManager.sendBroadcast(sendIntent);
		
	}

}

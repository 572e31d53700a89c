package com.zalveria.android.ubi.journeys;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.provider.SubscoreProvider;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.Journey;
import com.zalveria.android.ubi.webservice.JourneyEvent;
import com.zalveria.android.ubi.webservice.JourneysRequest;
import com.zalveria.android.ubi.webservice.JourneysResponse;
import com.zalveria.android.ubi.webservice.SubScoreKeyValuePair;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.telematics.utilities.WunelliResultReceiver;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReJService extends AsyncServiceBase {

	private static final String CLASS_TAG = ReJService.class.getSimpleName();
	
	/* Date Formatting */
	// yyyy-MM-dd'T'HH:mm:ss.SSSZ
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",Locale.getDefault());	
	
	public ReJService() {
		super(CLASS_TAG);
	}

	private void scheduleJourneyAlert(long phoneJourneyId, final long startTime, final String startTimeZone, String endPoint) {
		// no alert is scheduled
	}
	
	/**
	 * Starts the service to retrieve the given journey ID
	 * @param context
	 * @param journeyID
	 * @param journeyReceived Has this journey ID been received from a push notification
	 * @param returnPulses Also request pulses when retrieving this journey
	 */
	public static void retrieveJourney(Context context, WunelliResultReceiver resultReceiver, final long journeyID, 
			final boolean journeyReceived, final boolean returnPulses, final long nextExpectedJourneyReceivedAlarmInterval) {
		
		ExternalLogger.d(context, CLASS_TAG, "Retrieve Journey ID "+journeyID);
		
		//Check for either no context or no journey ID provided
		if (context == null || journeyID <= 0) {
			return;
		}	
		
		final Intent intent = new Intent(context, ReJService.class);
		intent.putExtra(TAG_SERVICE_RECEIVER, resultReceiver);
		intent.putExtra("journey_id", journeyID);
		intent.putExtra("from_push", journeyReceived);
		intent.putExtra("get_pulses", returnPulses);
		intent.putExtra("journeys_received_alarm_interval", nextExpectedJourneyReceivedAlarmInterval);
		context.startService(intent);		
	}
	
	private boolean processJourney(final Journey journey, final boolean fromPush) {
		final long start;
		String startTimeZone;
		final long end;
		String endTimeZone;
		
		// DATE_FORMATTER is a shared static SimpleDateFormat, which is not thread-safe, so these
		// parses must not run concurrently on several threads. A failed start or end parse returns
		// false before anything is written to the store.
		try {
			
			// Create a database parsable start date from the local start date, incl. time zone
			start = DATE_FORMATTER.parse(journey.getLocalStartDate()).getTime();
			// This line is reached only after a successful parse, so the string is long enough for
			// its last six characters to be taken as the zone suffix.
			startTimeZone = "GMT" + journey.getLocalStartDate().substring(journey.getLocalStartDate().length() - 6);
		} catch (ParseException ex) {
			ExternalLogger.e(this, CLASS_TAG, String.format("Date String Parsing Exception on Start Time: %s, expecting format: %s", journey.getLocalStartDate(), DATE_FORMATTER.toPattern()));
			return false;
		}
		
		try {
			// Create a database parsable end date from the local end date, incl. time zone
			end = DATE_FORMATTER.parse(journey.getLocalEndDate()).getTime();
			endTimeZone = "GMT" + journey.getLocalEndDate().substring(journey.getLocalEndDate().length() - 6);
		} catch (ParseException ex) {
			ExternalLogger.e(this,CLASS_TAG, String.format("Date String Parsing Exception on End Time: %s, expecting format: %s", journey.getLocalEndDate(), DATE_FORMATTER.toPattern()));
			return false;
		}
		
		//check if ADNA post threshold has been set
		if(journey.getAdnaPostThreshold() != null)
		{
			// The threshold is stored before the status check, so it is applied even when the
			// journey is deleted below.
			final int userId = JourneyStore.getJourneyUserId(this, journey.getPhoneJourneyId());
			UserStore.updateAdnaPostThreshold(this, journey.getAdnaPostThreshold(), userId);
		}
		
		// Prep the content with the base fields to be updated in the store
		boolean scheduleAlarm = false;
		final ContentValues contentValues = new ContentValues();
		// A status of 1 is the only case that can schedule an alert. A user role of 0 maps to
		// DRIVER_VERIFIED; any other role is stored as the type unchanged.
		if (journey.getStatus() == 1) {
			scheduleAlarm = true;
			contentValues.put("j", 6);

			final int userRole = journey.getUserRole();
			
	    	if(userRole == 0)
	    	{
	    		contentValues.put("z", JourneyStore.JourneyType.DRIVER_VERIFIED.getValue());
	    	}
	    	else
	    	{
	    		contentValues.put("z", userRole);
	    	}
		} 
		else 
		{
			// An invalid journey is kept only when reminders are enabled and the reason is 6.
			// Every other invalid journey is removed.
			if(SettingsUtils.isReminderEnabled(this) && journey.getInvalidReasonEnum() == 6)
			{
				// keep the invalid journey and record why it is invalid
				contentValues.put("j", 7);
				contentValues.put("w", journey.getInvalidReasonEnum());
				contentValues.put("x", journey.getInvalidReason());
				contentValues.put("z", JourneyStore.JourneyType.UNKNOWN.getValue());
			}
			else
			{
				//otherwise delete the journey immediately & quietly
				JourneyStore.deleteJourney(this, journey.getPhoneJourneyId());
				if (journey.getInvalidReasonEnum() == 15)
				{
					// no handling for this reason yet
				}
				// Returning true means the deletion counts as successful processing; no fields,
				// subscores or events are written.
				return true;
			}
		}

		// Include the useful fields
		contentValues.put("a", journey.getPhoneJourneyId());
		contentValues.put("b", start);
		contentValues.put("c", startTimeZone);
		contentValues.put("e", end);
		contentValues.put("f", endTimeZone);
		contentValues.put("d", journey.getStartPoint());
		contentValues.put("g", journey.getEndPoint());
		contentValues.put("h", journey.getTotalDuration());
		contentValues.put("i", journey.getTotalDistance());
		contentValues.put("k", 0);
		contentValues.put("ab", journey.getAverageSpeed());
		contentValues.put("ac", journey.getMaxSpeed());
		contentValues.put("ad", journey.getIsRead());
		contentValues.put("af", journey.getIsChangeStatus());
		contentValues.put("ag", journey.getScoreTipsInfo());
		contentValues.put("ah", journey.getWorstSubScoreTipsInfo());

		// A server polyline replaces the stored route. Without one, the polyline is rebuilt from
		// the locally held data for this journey.
		if (!StringUtils.isNullOrWhiteSpace(journey.getPolyline())) {
			// If a polyline is not just whitespace, add it, and delete the unwanted route
			ExternalLogger.v(this, CLASS_TAG, "Polyline fetched from server");
			contentValues.put("t", journey.getPolyline());
			// Delete the route
			JourneyStore.deleteJourneyRoute(this, journey.getPhoneJourneyId());
		}
		else
		{
			// If there is no polyline, then it will be generated locally from pulses
			ExternalLogger.v(this, CLASS_TAG, "No Polyline received from server, generating own from pulses");
			JourneyStore.updateEncodedPolyline(this, journey.getPhoneJourneyId());
		}
		
		if(journey.getSubScores() != null && journey.getSubScores().size() > 0){
			for(final SubScoreKeyValuePair subScore : journey.getSubScores())
			{
				final ContentValues cv = new ContentValues();
				cv.put("a", subScore.getKey());
				cv.put("b", subScore.getValue());
				cv.put("c", journey.getPhoneJourneyId());
				new SubscoreProvider(this).insert(SubscoreProvider.insertUri, cv);
			}
		}
		
		// This is an update, not an insert, so the journey row must already exist or nothing is
		// stored. It must run before the contentValues.clear() below, which reuses this object.
		new JourneyProvider(this).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journey.getPhoneJourneyId()), contentValues, null, null);
		
		// Delete existing events from journey regardless of how many come from server
		final String where = "a = " + journey.getPhoneJourneyId();
		// Clearing every stored event first means a repeated retrieval never leaves duplicates or
		// stale events behind.
		new VanguardProvider(this).delete(VanguardProvider.eventsUri, where, null);
		
		if (journey.getEvents() != null) {
			for (final JourneyEvent event : journey.getEvents()) {
				
				//Reuse the content values for each event
				contentValues.clear();
				final long eventDate;
				final String eventDateTimeZone;
				try {
					// Create a database parsable event date from the local event date, incl. time zone
					eventDate = DATE_FORMATTER.parse(event.getLocalDTM()).getTime();
					eventDateTimeZone = "GMT" + event.getLocalDTM().substring(event.getLocalDTM().length() - 6);
				} catch (ParseException ex) {
					final String errorMessage = String.format("Unable to Parse Date String from JSON Event: %s, expecting format: %s", event.getLocalDTM(), DATE_FORMATTER.toPattern());
					ExternalLogger.e(this, CLASS_TAG, errorMessage);
					// Only the event with the bad date is skipped; the remaining events are still
					// stored.
					continue; 
				}
				
				//Add the event to the DB
				contentValues.put("a", journey.getPhoneJourneyId());
				contentValues.put("e", eventDate);
				contentValues.put("f", eventDateTimeZone);
				contentValues.put("c", event.getLatitude());
				contentValues.put("d", event.getLongitude());
				contentValues.put("b", event.getEventType());
				contentValues.put("g", event.getLimit());
				contentValues.put("h", event.getActual());
				
				new VanguardProvider(this).insert(VanguardProvider.eventsUri, contentValues);
			}
		}
		
		//Schedule an alert for a journey if enabled
		if (fromPush && scheduleAlarm  && UserStore.isEnabled(this)) {
			// scheduleJourneyAlert currently does nothing, so no alert results from this call.
			scheduleJourneyAlert(journey.getPhoneJourneyId(), start, startTimeZone, journey.getEndPoint());
		}
		return true;
	}

	@Override
	protected boolean doServiceWork(final ResultReceiver resultReceiver, final Intent intent) {
		// The extras are assumed present; retrieveJourney always sets them.
		final long journeyID = intent.getExtras().getLong("journey_id");
		final boolean fromPush = intent.getExtras().getBoolean("from_push");
		final boolean getPulses = intent.getExtras().getBoolean("get_pulses");
		// The alarm interval is read but not used.
		intent.getExtras().getLong("journeys_received_alarm_interval");

		String[] projection = {
				"l",
				"m",
				"s"};

		// If there is no row, the defaults below stay in place: lastRetrieved -1, retrieveCount 0
		// and userId -1.
		final Cursor cursor = new JourneyProvider(this).query(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyID), projection, null, null, null);		
		final long currentTime = System.currentTimeMillis();
		long lastRetrieved = -1;
		int retrieveCount = 0;
		int userId = -1;
		
		try{
			if (cursor.moveToFirst()){
				lastRetrieved = cursor.getLong(cursor.getColumnIndex("l"));
				retrieveCount = cursor.getInt(cursor.getColumnIndex("m"));
				userId = cursor.getInt(cursor.getColumnIndex("s"));
			}
		} finally{
			cursor.close();	
		}

		int activeUserId = UserStore.getActiveUserId(this); 
		// A journey owned by another user is reported with code 20480 and returns true without
		// contacting the server.
		if (userId != activeUserId) {
			String message = "Journey not recorded by active user ID";
			if (activeUserId == -1) {
				message = "No user logged in";
			}
			
			final Bundle bundle = new Bundle();
			bundle.putString(TAG_SERVICE_NAME, CLASS_TAG);
			bundle.putLong("journey_id", journeyID);
			sendServiceFeedback(resultReceiver, 20480, bundle);
			ExternalLogger.d(this, CLASS_TAG, "Aborting retrieval for JourneyID " + journeyID + " - " + message);
			return true;
		}

		// Current logic on launching service is:
		// - Retrieve journey if not previously retrieved and last retrieved time is longer than two minutes ago
		// - Retrieve if previous attempts have been made but enough time has passed, backing off with each attempt up to one hour
		// - Always retrieve when the request comes from a push
		
		boolean attemptRetrieve = false;
		
			// First time it has tried to auto import
			if (retrieveCount == 0 && currentTime - lastRetrieved > 120000L) {
				attemptRetrieve = true;
			}
			
			if (retrieveCount > 0) 
			{
				// Attempt again based upon frequency of retrieval
				long retryInterval = 60000L * retrieveCount * 2;
				if (retryInterval >= 3600000L) {
					retryInterval = 3600000L;
				}
				
				if (currentTime - lastRetrieved > retryInterval) {
					attemptRetrieve = true;
				}
			}
		
		
		// A push always bypasses the back-off.
		if (!fromPush && !attemptRetrieve) {
			final Bundle bundle = new Bundle();
			bundle.putString(TAG_SERVICE_NAME, CLASS_TAG);
			bundle.putLong("journey_id", journeyID);
			sendServiceFeedback(resultReceiver, 20480, bundle);
			ExternalLogger.d(this, CLASS_TAG, "Aborting retrieval for JourneyID " + journeyID + " as last retrieval was too recent and this is not from a push");
			return true;
		}

		final Pair<String,String> userCredentials = SettingsUtils.getUserCredentials(this);
		
		
		// Build the authenticator
		final HTTPAuthenticator authenticator = new HTTPAuthenticator(userCredentials.first, userCredentials.second);
		
		// Create the serializer and return a JSON string
		final Gson gson = new Gson();
		final JourneysRequest journeysRequest = new JourneysRequest();
		journeysRequest.setUserToken(UserStore.getActiveUserToken(this));
		
		final List<Long> idsList = new ArrayList<Long>();
		idsList.add(journeyID);
		journeysRequest.setJourneysRequestType(1);
		journeysRequest.setRequestedPhoneJourneyIds(idsList);
		journeysRequest.setReturnPulses(getPulses);
		journeysRequest.setSubScoreTypes(JourneyStore.getSubScoreTypes(this));
		
		final String json = gson.toJson(journeysRequest);
		
		//Only attempt to invoke the service if there is actually JSON to send
		if (StringUtils.isNullOrWhiteSpace(json) || !HTTPUtils.isHTTPConnectionPossible(this, false)) {
			return false;
		}
		// if we've passed the data checks, make an attempt to contact the server
		HTTPRequestResult requestResult = HTTPUtils.processJSONRequest(this, SettingsUtils.getServiceBaseUrl(this)
				+ "/journey/get", false, false, authenticator, json, SettingsUtils.getLanguageCode(this), ResourceUtils.getAppId(this));
		
		// Connection exception - return result
		if (requestResult == null || requestResult.getException() != null) {
			return false;
		}
		
		// Anything other than 200 is a failure
		if (requestResult.getStatusCode() != 200) {
			// The stream is closed here because the body is never read on this path.
			requestResult.closeStream();
			return false;
		}
		
		final String resultString = StringUtils.convertStreamToString(this, requestResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);
		
		JourneysResponse parsedJSON;
		try{
			parsedJSON = gson.fromJson(resultString, JourneysResponse.class);
		}catch(final JsonSyntaxException ex){
			ExternalLogger.d(this, "resultString:"+resultString);
			parsedJSON = null;
		}
		
		final ContentValues contentValues = new ContentValues();
		// The response is used only when it reports result code 1 and holds exactly one journey.
		// Otherwise the method falls through to false.
		if (parsedJSON != null && parsedJSON.getResultCode() == 1 && parsedJSON.getJourneys() != null && parsedJSON.getJourneys().size() == 1) 
		{
			final Journey journey = parsedJSON.getJourneys().get(0);
				
			switch ((int)journey.getStatus()) {
			case -22:
				// Status -22 deactivates the current user rather than handling the journey.
				UserStore.deactivateCurrentUser(this);
				return false;
			case -999:
				ExternalLogger.i(this, CLASS_TAG, String.format("Journey ID %1$s response code JOURNEY_TO_BE_REMOVED - journey will be deleted", journey.getPhoneJourneyId()));
				
				// Delete any existing events
			    final String wherh = "a = " + journeyID;
			    // The events are removed before the journey itself, using the requested ID rather
			    // than the ID from the response.
			    new VanguardProvider(this).delete(VanguardProvider.eventsUri, wherh, null);

			    // Delete the journey
				JourneyStore.deleteJourney(this, journeyID);
				
				SettingsUtils.setNotificationsEnabled(this, true);
				return true;
			case 1:
			case -40:
				ExternalLogger.i(this, CLASS_TAG, String.format("Journey ID %1$s response code JOURNEY_INVALID", journey.getPhoneJourneyId()));
				final Bundle bundle2 = new Bundle();
				bundle2.putString(TAG_SERVICE_NAME, CLASS_TAG);
				bundle2.putLong("journey_id", journeyID);
				// Feedback is sent before the journey is stored. The result of processJourney is
				// ignored, so this branch returns true even if date parsing fails.
				sendServiceFeedback(resultReceiver, 20480, bundle2);
				
				processJourney(journey, fromPush);
				//Broadcast that the journey has been retrieved
				final Bundle b = new Bundle();
				final Intent i = new Intent("journey_retrieved_broadcast");
				b.putInt(WunelliResultReceiver.RESULT_TYPE_KEY, 1);
				i.putExtras(b);
				LocalBroadcastManager.getInstance(this).sendBroadcast(i);
				return true;
		
			default:
				// Only here are the attempt time and count updated; together they drive the
				// back-off above.
				contentValues.put("l", System.currentTimeMillis());
				contentValues.put("m", retrieveCount + 1);
				
				new JourneyProvider(this).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyID), contentValues, null, null);
				break;
			}
		}
		// Unable to retrieve - return the result so the journey can be searched for again later
		return false;
				
	}
}

/*
 * Uploads every stored invalid-journey row to the server's reportinvalid endpoint, one JSON POST
 * per row, and deletes a row once the server answers with result code 1. doInBackground passes its
 * Context array to reportInvalidJourneys. That method checks connectivity, then walks a cursor
 * from InvalidJourneyProvider and builds a JourneySummary from each row. Rows whose post fails
 * stay in the store for a later run, and the returned pair still reports RESULT_SUCCESS after the
 * loop. onPostExecute does nothing with the result.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.InvalidJourneyProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.EmptyResponse;
import com.zalveria.android.ubi.webservice.JourneySummary;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.MathUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Takes Contexts as input, publishes no progress, and yields a pair of a result code and a
 * readable message.
 */
public class InvalidJourneyReporter extends AsyncTask<Context, Void, Pair<Integer, String>> {

	private static final int RESULT_UNKNOWN_ERROR = 0;
	private static final int RESULT_SUCCESS = 1;
	/**
	 * Returned as the pair's first value when no connection is possible, before any row is read.
	 */
	private static final int RESULT_NO_INTERNET_ERROR = 98304;

	/**
	 * Set from the first argument at the start of reportInvalidJourneys and used by every later
	 * logging, settings and provider call.
	 */
	private Context mContext;
	
	@Override
	protected Pair<Integer, String> doInBackground(Context... params) {
		return reportInvalidJourneys(params);
	}
	
	@Override
	protected void onPostExecute(Pair<Integer, String> reportResult) {
	}
	
	
	/**
	 * The task must be executed with at least one Context, because params[0] is read before
	 * anything else and an empty array throws.
	 */
	protected Pair<Integer, String> reportInvalidJourneys(Context... params) {
		mContext = params[0];
		Pair<Integer, String> result;
		final Gson gson = new Gson();
		ExternalLogger.i(mContext, "AsyncTaskReportInvalid started");		

		// The connectivity check comes before the query, so no cursor is opened when the device is
		// offline.
		if (!HTTPUtils.isHTTPConnectionPossible(mContext, false)) {
			ExternalLogger.w(mContext, "AsyncTaskReportInvalid aborting due to no internet connection");
			result = new Pair<>(RESULT_NO_INTERNET_ERROR, "No Internet Connection");
			return result;
		}
		
		// If we get this far, we do have an internet connection to try and query the server with
		final Cursor cursor = new InvalidJourneyProvider(mContext).query(InvalidJourneyProvider.allJourneysUri, null, null, null, null);
		final Pair<String, String> userCredentials = SettingsUtils.getUserCredentials(mContext);
		final HTTPAuthenticator authenticator = new HTTPAuthenticator(userCredentials.first, userCredentials.second);

		// A null cursor skips the loop entirely and the method still returns RESULT_SUCCESS.
		if (cursor != null){
			try{
				if (cursor.moveToFirst()){
					while (!cursor.isAfterLast()){
						
						// Create the journey summary object and add journey Id etc
						JourneySummary journey = new JourneySummary();
						
						// Get the journey ID
						final int journeyID = cursor.getInt(cursor.getColumnIndex("_id"));
	
						// Add everything else from the DB
						journey.setUserToken(cursor.getString(cursor.getColumnIndex("a")));
						journey.setEndLatitude(cursor.getDouble(cursor.getColumnIndex("b")));
						journey.setEndLongitude(cursor.getDouble(cursor.getColumnIndex("c")));
						journey.setInvalidJourneyReasonCode(Long.valueOf(cursor.getInt(cursor.getColumnIndex("d"))));
						journey.setLocalEndDate(cursor.getString(cursor.getColumnIndex("e")));
						journey.setLocalStartDate(cursor.getString(cursor.getColumnIndex("f")));
						journey.setPhoneJourneyId(cursor.getLong(cursor.getColumnIndex("g")));
						journey.setStartLatitude(cursor.getDouble(cursor.getColumnIndex("h")));
						journey.setStartLongitude(cursor.getDouble(cursor.getColumnIndex("i")));
						journey.setTotalDistance(MathUtils.RoundDouble(cursor.getDouble(cursor.getColumnIndex("j")), 2));
						// The stored value is divided by 1000 and rounded to a long, e.g. 125600
						// becomes 125.6, then 126.
						journey.setTotalDuration(Math.round(cursor.getDouble(cursor.getColumnIndex("k")) / 1000));
						journey.setValueActual(String.valueOf(MathUtils.RoundDouble(cursor.getDouble(cursor.getColumnIndex("l")))));
						journey.setValueRequired(String.valueOf(MathUtils.RoundDouble(cursor.getDouble(cursor.getColumnIndex("m")))));
	
						// Submit the invalid journey in one POST
						final String json = gson.toJson(journey);
						// An empty serialisation aborts the whole run with RESULT_UNKNOWN_ERROR,
						// and the finally block still closes the cursor.
						if(StringUtils.isNullOrWhiteSpace(json)) {
							ExternalLogger.e(mContext, "Unable to create JSON string");
							result = new Pair<>(RESULT_UNKNOWN_ERROR, "Unknown Error");
							return result;
						}
						final String fullUrl = SettingsUtils.getServiceBaseUrl(mContext) + "/journey/reportinvalid";
						final HTTPRequestResult requestResult = HTTPUtils.processJSONRequest(mContext, fullUrl,
								false, false, authenticator, json, SettingsUtils.getLanguageCode(mContext), ResourceUtils.getAppId(mContext));						
						// HTTP request result checks to ensure it went off ok
						if(requestResult != null && requestResult.getException() == null) {
							if (requestResult.getStatusCode() == 200) {
								// Convert stream to string
								final String resultString = StringUtils.convertStreamToString(mContext, requestResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);
								
								EmptyResponse parsedJSON;
								try{
									parsedJSON = gson.fromJson(resultString, EmptyResponse.class);
								}catch(final JsonSyntaxException ex){
									ExternalLogger.d(mContext,"resultString:"+resultString);
									parsedJSON = null;
								}
								
								// Only result code 1 removes the row, addressed by its _id, so it
								// is not sent again.
								if (parsedJSON != null && parsedJSON.getResultCode() == 1) {
									//Deletes a journey from being sent anymore
									new InvalidJourneyProvider(mContext).delete(Uri.parse(InvalidJourneyProvider.journeyIdUri + "/" + journeyID), null, null);
									ExternalLogger.i(mContext, "Notify of invalid journey id: "+String.valueOf(journeyID)+" - success");
								} else {
									// Result code -22 deactivates the current user, but the loop
									// carries on with the remaining rows.
									if (parsedJSON != null && parsedJSON.getResultCode() == -22) {
										UserStore.deactivateCurrentUser(mContext);
									}
	
									ExternalLogger.w(mContext, "Notify of invalid journey id: "+String.valueOf(journeyID)+" - failed");
									ExternalLogger.w(mContext, "Invalid failed: " + resultString);
								}		
							} else {
								requestResult.closeStream();
							}
						}
						
						// The cursor advances whatever the outcome, so each failing row is tried
						// at most once per run.
						cursor.moveToNext();
					}
				}
			}finally{
				// Runs on every exit path, including the early return on an empty JSON string.
				cursor.close();
			}
		}
		result = new Pair<>(RESULT_SUCCESS, "AsyncTaskReportInvalid success");
		
		return result;		
	}

}

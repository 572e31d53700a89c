/*
 * Sends one journey's role to the service's /journey/setrole endpoint as JSON, using the stored
 * credentials and the active user token. When the server returns result code 1, a driver or
 * unknown role updates the local journey row and the journey is saved again from the response; any
 * other role deletes the journey locally. Result code -80 re-retrieves the journey and -22
 * deactivates the current user. onPostExecute maps the returned pair onto the optional listener.
 */
package com.zalveria.android.ubi.journeys;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.JourneyRecord;
import com.zalveria.android.ubi.webservice.JourneyUserSession;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SetJourneyRoleTask extends AsyncTask<Void,String,Pair<Integer,String>> {
	
	private static final String CLASS_TAG = SetJourneyRoleTask.class.getName();
	private Context mContext;
	private long journeyId;
	private int userRole;
	/**
	 * May be null, as BulkJourneyProcessor passes it; a null listener means no callback.
	 */
	JourneyRoleListener listener;
	
	public SetJourneyRoleTask (Context context, long journey, int role, JourneyRoleListener listener) {
		this.mContext = context;
		this.journeyId = journey;
		this.userRole = role;
		this.listener = listener;
	}

	@Override
	protected Pair<Integer, String> doInBackground(Void... voids) {

		JourneyUserSession session = new JourneyUserSession();
		Gson gson = new Gson();		
		
		ExternalLogger.i(mContext, CLASS_TAG, CLASS_TAG + " started");
		
		if(!HTTPUtils.isHTTPConnectionPossible(mContext, false)){
			ExternalLogger.w(mContext, CLASS_TAG, CLASS_TAG + " aborting due to no internet connection");
			// Like every other result whose first value isn't 1, onPostExecute reports this as a
			// failure.
			return new Pair<Integer, String>(98304, "No Internet Connection");
		}
		
		Pair<String, String> userCredentials = SettingsUtils.getUserCredentials(mContext);
		HTTPAuthenticator authenticator = new HTTPAuthenticator(
				userCredentials.first, userCredentials.second);
		
		String jsonRequestString = "";
		JourneyRecord response = null;
		HTTPRequestResult httpResult = null;
		
		session.setPhoneJourneyId(journeyId);
		session.setJourneyUserRole(userRole);
		session.setUserToken(UserStore.getActiveUserToken(mContext));
		
		jsonRequestString = gson.toJson(session);
		
		// The request is sent only when the serialized session is non-blank.
		if (!StringUtils.isNullOrWhiteSpace(jsonRequestString)) {
			String methodUrl = com.zalveria.android.ubi.settings.SettingsUtils.getServiceBaseUrl(mContext) + "/journey/setrole";
			
			httpResult = HTTPUtils.processJSONRequest(mContext, methodUrl,
					false, false, authenticator, 
					jsonRequestString, SettingsUtils.getLanguageCode(mContext), ResourceUtils.getAppId(mContext));
			
			// A null result or one carrying an exception ends the task with 0 before the status
			// code is read.
			if(httpResult == null || httpResult.getException() != null){
				
				ExternalLogger.e(mContext,"Exception on HTTP call");
				return new Pair<Integer, String>(0, "Exception on HTTP call");
			} else {

				// A 200 response returns first = 1 only when the result code is 1. A body that
				// fails to parse or any other result code returns first = 0.
				if (httpResult.getStatusCode() == 200) {
					
					String resultString = StringUtils.convertStreamToString(mContext, httpResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);
					
					response = null;
					try {
						response = gson.fromJson(resultString,JourneyRecord.class);
					} catch(JsonSyntaxException jsex) {
						ExternalLogger.d(mContext, "resultString:" + resultString);
					}
					
					
					if (response != null && response.getResultCode()== 1) {
						// Driver-verified, driver-assumed and unknown roles keep the journey
						// locally; any other role deletes it below.
						if (userRole == JourneyStore.JourneyType.DRIVER_VERIFIED.getValue()
								|| userRole == JourneyStore.JourneyType.DRIVER_ASSUMED.getValue()
								|| userRole == JourneyStore.JourneyType.UNKNOWN.getValue()) {
							// Result code 1 without a journey object still counts as failure, and
							// no local change is made.
							if (response.getJourney() == null) {
								if (response.getResultMessage() != null) {
									ExternalLogger.w(mContext, "response.getJourney()==null " + resultString, response.getResultMessage());
								}
								return new Pair<Integer, String>(0, "Failed to set the journey role");
							}

							ContentValues journeyCvs = new ContentValues();
							// Setting aa to 1 removes the row from BulkJourneyProcessor's pending
							// role-sync query. The stored role is the one the server returned, not
							// the one requested.
							journeyCvs.put("aa", 1);
							journeyCvs.put("af", 1);
							journeyCvs.put("z", response.getJourney().getUserRole());
							journeyCvs.put("j", 6);
							JourneyProvider journeyProvider = new JourneyProvider(mContext);

							// The row URI is getJourneyUri plus a slash and the journey id.
							Uri recordToUpdate = Uri.parse(JourneyProvider.getJourneyUri
									+ "/" + journeyId);
							journeyProvider.update(recordToUpdate, journeyCvs,
									null, null);
							
							Intent refreshIntent = new Intent(
									"com.zalveria.android.vanguard.broadcast_refresh_journey_list");
							mContext.sendBroadcast(refreshIntent);

							ExternalLogger.i(
									mContext,
									String.format(
											"Notify of role %1$s in journey id: %2$s - success",
											userRole, journeyId));
							
							
							// Refresh journey
							JourneyStore.saveJourney(mContext, response.getJourney());

						} else {
							// we can now delete the journey
							ExternalLogger.i(
									mContext,
									String.format(
											"Notify of role %1$s in journey id: %2$s - success. Deleting journey as this was not driven.",
											userRole, journeyId));
							JourneyStore.deleteJourney(mContext, journeyId);

						}
					} else if (response!=null && response.getResultCode()==-80) {
						ExternalLogger.e(mContext,"The Journey has processed, retrieve it only");
						// The journey is fetched again with isWiFi false; the task still returns 0
						// because the result code isn't 1.
						ReJService.retrieveJourney(mContext, null, journeyId, false, true, 0);
					} else if (response != null
							&& response.getResultCode() == -22) {
						UserStore.deactivateCurrentUser(mContext);
					}
					if (response != null && response.getResultCode() == 1) {
						return new Pair<Integer, String>(1, CLASS_TAG + " success");
					}
					return new Pair<Integer, String>(0, "Failed to set the journey role");
				} else {
					// The stream is closed only on this branch before returning 0.
					httpResult.closeStream();
					ExternalLogger.e(mContext, "HTTP Status code not ok");
					return new Pair<Integer, String>(0, "HTTP Status code not ok");
				}
			}
		} else {
			ExternalLogger.e(mContext, "httpResult is null");
			return new Pair<Integer, String>(0, "Unknown Error");
		}
	}

	@Override
	protected void onPostExecute(Pair<Integer, String> resultPair) {
		
		if((mContext != null) && (listener != null)) {
		
			// Only a first value of 1 counts as success, and the second value becomes the
			// callback's message.
			if(resultPair.first == 1) {
				listener.onSuccess(resultPair.second);
			} else {
				listener.onFailure(resultPair.second);
			}
		}
	}

	/**
	 * Callbacks that onPostExecute invokes on the main thread once the task finishes.
	 */
	public interface JourneyRoleListener { 
		public void onSuccess(String str);
		public void onFailure(String str);
	}
}

/*
 * Posts a latitude/longitude pair to the server's ispointinroad endpoint off the main thread, then
 * on the main thread calls onSuccess only when the parsed response reports 1, and onFailure
 * otherwise. The four booleans given to the constructor are never read by the task itself; they go
 * back unchanged to whichever callback runs. Every failure path ends as false and therefore as
 * onFailure: empty JSON, a null or failed request, a non-200 status, or an unparsable body.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.PointInRoadRequest;
import com.zalveria.android.ubi.webservice.RoadPointResponse;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.telematics.utilities.maps.WLatLngBase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Asks the server whether a point lies on a road and reports the answer to the callback.
 */
public class RoadCheckTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Both methods receive the four constructor flags in the same order they were passed in.
	 */
	public interface RoadCheckCallback {
		public void onSuccess(boolean startFlag, boolean statsFlag, boolean whyInvalidFlag, boolean dialogFlag);
		public void onFailure(boolean startFlag, boolean statsFlag, boolean whyInvalidFlag, boolean dialogFlag);
	}
	
	private static final String CLASS_TAG = RoadCheckTask.class.getName();
	private Context mContext;
	private WLatLngBase location;
	private RoadCheckCallback callback;
	private boolean firstFlag;
	private boolean secondFlag;
	private boolean thirdFlag;
	private boolean fourthFlag;
	
	/**
	 * location must be non-null, because doInBackground reads its latitude and longitude fields
	 * directly.
	 */
	public RoadCheckTask(Context context, WLatLngBase location, boolean firstFlag, boolean secondFlag, 
			boolean thirdFlag, boolean fourthFlag, RoadCheckCallback callback) {
		this.mContext = context;
		this.location = location;
		this.callback = callback;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
		this.thirdFlag = thirdFlag;
		this.fourthFlag = fourthFlag;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		ExternalLogger.v(mContext, CLASS_TAG, CLASS_TAG+" started");
		
		boolean isRoad = false;
		
		final Pair<String,String> userCredentials = SettingsUtils.getUserCredentials(mContext);
		final HTTPAuthenticator authenticator = new HTTPAuthenticator(userCredentials.first, userCredentials.second);
		final Gson gson = new Gson();
		
		PointInRoadRequest pointInRoadRequest = new PointInRoadRequest();
		
		pointInRoadRequest.setLatitude(location.latitude);
		
		pointInRoadRequest.setLongitude(location.longitude);
		
		
		final String json = gson.toJson(pointInRoadRequest);
		if(!StringUtils.isNullOrWhiteSpace(json)) {
			final String fullUrl = SettingsUtils.getServiceBaseUrl(mContext) + "/roadlink/ispointinroad";
			final HTTPRequestResult requestResult = HTTPUtils.processJSONRequest(mContext, fullUrl,
					false, false, authenticator, json, SettingsUtils.getLanguageCode(mContext), ResourceUtils.getAppId(mContext));
			// All three conditions must hold before the body is read; otherwise isRoad stays
			// false.
			if(requestResult != null && requestResult.getException() == null && requestResult.getStatusCode() == 200) {
				final String resultString = StringUtils.convertStreamToString(mContext, requestResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);
				
				RoadPointResponse parsedJSON;
				try{
					parsedJSON = gson.fromJson(resultString, RoadPointResponse.class);
				}catch(final JsonSyntaxException ex){
					ExternalLogger.d(mContext,"resultString:"+resultString);
					parsedJSON = null;
				}
				
				// Only an exact value of 1 counts as on-road; a parse failure leaves parsedJSON
				// null and the result false.
				if(parsedJSON != null && parsedJSON.getIsPointInRoad()==1){
					isRoad = true;
				}
			}
		}
		return isRoad;
	}

	protected void deliverResult(Boolean result) {
		// If either the context or the callback is null, neither callback runs and the result is
		// dropped.
		if(mContext != null && callback != null) {
			if(result) {
				callback.onSuccess(firstFlag, secondFlag, thirdFlag, fourthFlag);
			} else {
				callback.onFailure(firstFlag, secondFlag, thirdFlag, fourthFlag);
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}

}

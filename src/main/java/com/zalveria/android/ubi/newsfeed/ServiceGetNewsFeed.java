/*
 * Downloads news feed items for a date range from the "/newsfeed/get" endpoint, stores them with
 * NewsFeedUtils.saveNewsFeedItems and reports the range back through the ResultReceiver. A first
 * download asks for items from the newest stored date up to now; later calls use the range from
 * the intent extras, and they make no request if a first item is already stored. Both outcomes
 * send feedback with code 15685102: result type 1 after a response with result code 1, otherwise
 * -1. Either way the bundle echoes the to and from times as epochs, the local to time and the
 * first-download flag.
 */
package com.zalveria.android.ubi.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.DateRangeRequest;
import com.zalveria.android.ubi.webservice.NewsFeedResponse;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.telematics.utilities.WunelliResultReceiver;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;
import com.zalveria.ubi.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;

public class ServiceGetNewsFeed extends AsyncServiceBase {

	private static final String CLASS_TAG = ServiceGetNewsFeed.class
			.getSimpleName();

	public ServiceGetNewsFeed() {

		super(CLASS_TAG);
	}

	@Override
	protected boolean doServiceWork(ResultReceiver receiver, Intent intent) {

		boolean result = false;
		HTTPRequestResult requestResult = null;
		String fromDate;
		String toDate;
		Pair<String, String> credentials = SettingsUtils
				.getUserCredentials(this);
		HTTPAuthenticator httpAuthenticator = new HTTPAuthenticator(
				credentials.first, credentials.second);

		DateRangeRequest newsFeedRequest = new DateRangeRequest();
		newsFeedRequest
				.setUserToken(UserStore.getActiveUserToken(this));

		boolean isFirstDownload = intent.getExtras().getBoolean(
				"newsfeed_is_first_download", false);

		// For a first download the request window ends now.
		if (isFirstDownload) {
			// we set to date to current time
			toDate = ConversionUtils.EpochToUtc(System.currentTimeMillis());
			// The lower bound is the date string of the newest stored item. With nothing stored,
			// it falls back to the caller's from date as a date string.
			fromDate = NewsFeedUtils.getLatestDateTime(this);
			if (fromDate == null) {
				fromDate = ConversionUtils.EpochToUtc(intent.getExtras().getLong(
						"newsfeed_from_datetime"));
			}

		} else {// prepare from and to date , as it is required in the
				// parameters of the request
			toDate = ConversionUtils.EpochToUtc(intent.getExtras().getLong(
					"newsfeed_to_datetime"));
			// For later requests both ends come from the extras, but only the first download puts
			// a from date into the request.
			fromDate = ConversionUtils.EpochToUtc(intent.getExtras().getLong(
					"newsfeed_from_datetime"));

		}
		newsFeedRequest.setToDate(toDate);
		if (isFirstDownload) {
			newsFeedRequest.setFromDate(fromDate);
		}
		// The server is asked for at most 10 records per request.
		newsFeedRequest.setMaxRecords(10);

		newsFeedRequest.setGetImperial(SettingsUtils
				.isImperialUnits(this));

		Gson gson = new Gson();
		String jsonString = gson.toJson(newsFeedRequest);
		boolean preventCall = false;

		// when this is not the first download and first items are already
		// stored, no request is made
		if (!isFirstDownload && NewsFeedUtils.hasFirstItems(this)) {

			preventCall = true;
		}

		// A blank body, no possible connection or a prevented call skip the request and lead to
		// the failure feedback below.
		if (!StringUtils.isNullOrWhiteSpace(jsonString)
				&& HTTPUtils.isHTTPConnectionPossible(this, false)
				&& !preventCall) {
			
			requestResult = HTTPUtils.processJSONRequest(this, 
					SettingsUtils.getServiceBaseUrl(this) + "/newsfeed/get",
					false,
					false,
					httpAuthenticator, jsonString,
					SettingsUtils.getLanguageCode(this),
					getResources().getInteger(R.integer.app_id));

			if (requestResult != null) {

				if (requestResult.getException() == null) {
					if (requestResult.getStatusCode() == HttpURLConnection.HTTP_OK) {

						String resultString = StringUtils
								.convertStreamToString(
										this,
										requestResult.getStream(),
										StringUtils.DEFAULT_STREAM_ENCODING);

						NewsFeedResponse newsFeedResponse = null;
						try {

							try{
							
							newsFeedResponse = gson.fromJson(resultString,
									NewsFeedResponse.class);
							
							}catch(JsonSyntaxException e){
								ExternalLogger.e(this,"resultString:"+resultString);
							}
						
							// Malformed JSON leaves the response null, so it is handled like an
							// unsuccessful result code.
							if (newsFeedResponse != null
									&& newsFeedResponse.getResultCode() == 1) {
								
								if(newsFeedResponse.getNewsFeedItems()!=null){
								// save to database
								NewsFeedUtils.saveNewsFeedItems(this,
										newsFeedResponse.getNewsFeedItems());
								}

								// On a first download the reported from time goes back to the
								// caller's value rather than the newest stored date used for the
								// request.
								if (isFirstDownload) {
									fromDate = ConversionUtils
											.EpochToUtc(intent
													.getExtras()
													.getLong(
															"newsfeed_from_datetime"));
								}

								Bundle bundle = new Bundle();
								bundle.putInt(
										WunelliResultReceiver.RESULT_TYPE_KEY,
										1);

								bundle.putLong(
										"newsfeed_to_datetime",
										ConversionUtils.UTCToEpoch(this, toDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
								// The from time is converted with ConversionUtils.timeToLong,
								// while the to time uses UTCToEpoch.
								bundle.putLong(
										"newsfeed_from_datetime",
										ConversionUtils.timeToLong(this,fromDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));

								
								// The local to time is passed through from the intent unchanged,
								// defaulting to -1.
								bundle.putLong(
										"newsfeed_to_datetime_local",
										intent.getExtras().getLong(
												"newsfeed_to_datetime_local", -1));

								bundle.putBoolean(
										"newsfeed_is_first_download",
										isFirstDownload);

								super.sendServiceFeedback(
										receiver,
										15685102,
										bundle);
								result = true;
							} else {
								// an expired user is logged out
								if (newsFeedResponse != null
										&& newsFeedResponse.getResultCode() == -22) {
									UserStore.deactivateCurrentUser(this);
								}
								result = false;
							}

						} catch (Exception e) {
							ExternalLogger.ex(this, "ServiceGetNewsFeed", e);
						}

					} else {

						// A non-200 response has its stream closed unread, and result stays false.
						requestResult.closeStream();

					}
				}
			}

		}

		// Any path that did not reach a result code of 1, including exceptions caught while
		// parsing or saving, sends failure feedback with result type -1.
		if (!result) {
			// broadcast a failed to save result
			if (isFirstDownload) {
				// As on success, a first download reports the caller's from time, not the stored
				// date.
				fromDate = ConversionUtils.EpochToUtc(intent.getExtras()
						.getLong("newsfeed_from_datetime"));
			}
			Bundle bundle = new Bundle();
			bundle.putInt(WunelliResultReceiver.RESULT_TYPE_KEY,
					-1);

			bundle.putLong("newsfeed_to_datetime",
					ConversionUtils.UTCToEpoch(this, toDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));

			bundle.putLong("newsfeed_from_datetime",
					ConversionUtils.UTCToEpoch(this, fromDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));

			bundle.putLong("newsfeed_to_datetime_local", intent
					.getExtras().getLong(
							"newsfeed_to_datetime_local", -1));

			bundle.putBoolean("newsfeed_is_first_download",
					isFirstDownload);

			super.sendServiceFeedback(receiver,
					15685102, bundle);

		}

		// True only after a response with result code 1 was saved and success feedback sent.
		return result;
	}
}

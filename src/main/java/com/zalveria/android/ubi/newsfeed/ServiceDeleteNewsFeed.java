/*
 * Background service that asks the server to delete news feed items and then removes them locally.
 * It reads paired remote ids and types from the intent and posts them as JSON to the
 * "/newsfeed/del" endpoint with the user's credentials and token. Local rows are deleted only for
 * ids the server lists in a successful response. A result code of -22 deactivates the current
 * user. The service reports success only after a parsed response with result code 1.
 */
package com.zalveria.android.ubi.newsfeed;

import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.NewsfeedProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.DeleteNewsFeedRequest;
import com.zalveria.android.ubi.webservice.DeleteNewsFeedRequest.DeleteNewsFeedItem;
import com.zalveria.android.ubi.webservice.DeleteNewsFeedResponse;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;
import com.zalveria.ubi.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;

public class ServiceDeleteNewsFeed extends AsyncServiceBase {

	private static final String CLASS_TAG = ServiceDeleteNewsFeed.class
			.getSimpleName();

	public ServiceDeleteNewsFeed() {
		super(CLASS_TAG);
	}

	@Override
	protected boolean doServiceWork(ResultReceiver receiver, Intent intent) {

		boolean resultSuccess = false;
		// Remote ids and types are parallel arrays; entry i of each describes the same item.
		final long[] remoteIds = intent
				.getLongArrayExtra("tag_newsfeed_remote_ids");
		final long[] types = intent.getLongArrayExtra("tag_newsfeed_types");
		// A missing or empty id array ends the work with failure before any network call.
		if (remoteIds == null || remoteIds.length <= 0) {
			return false;
		}

		// Arrays of different lengths cannot be paired, so the request is abandoned.
		if (remoteIds.length != types.length) {
			return false;
		}

		Pair<String, String> userPass = SettingsUtils.getUserCredentials(this);
		HTTPAuthenticator httpAuthenticator = new HTTPAuthenticator(
				userPass.first, userPass.second);

		DeleteNewsFeedRequest deleteNewsFeedRequest = new DeleteNewsFeedRequest();
		deleteNewsFeedRequest.setUserToken(UserStore
				.getActiveUserToken(this));

		for (int i = 0; i < remoteIds.length; i++) {
			deleteNewsFeedRequest.addIDTypes(remoteIds[i], types[i]);
		}

		Gson gson = new Gson();
		String json = gson.toJson(deleteNewsFeedRequest);

		// The request is skipped when serialization gives blank text or no connection is possible;
		// the method then returns false.
		if (!StringUtils.isNullOrWhiteSpace(json)
				&& HTTPUtils.isHTTPConnectionPossible(this, false)) {

			HTTPRequestResult result = HTTPUtils.processJSONRequest(this,
					SettingsUtils.getServiceBaseUrl(this) + "/newsfeed/del",
					 false, false, httpAuthenticator, json,
					SettingsUtils.getLanguageCode(this), getResources()
							.getInteger(R.integer.app_id));
			if (result != null) {
				if (result.getException() == null) {
					if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
						String resultString = StringUtils
								.convertStreamToString(
										this,
										result.getStream(),
										StringUtils.DEFAULT_STREAM_ENCODING);

						DeleteNewsFeedResponse deleteNewsFeedResponse = null;
						try {
							deleteNewsFeedResponse = gson.fromJson(resultString,
									DeleteNewsFeedResponse.class);
						} catch (JsonSyntaxException e) {
							ExternalLogger.d(this, "resultString:"
									+ resultString);
						}

						// Malformed JSON leaves the response null, which falls through to a false
						// result.
						if (deleteNewsFeedResponse != null
								&& deleteNewsFeedResponse.getResultCode() == 1) {

							Iterable<DeleteNewsFeedItem> deleteItems = deleteNewsFeedResponse
									.getDelNewsFeedItems();
							if (deleteItems != null) {
								for (DeleteNewsFeedItem delItem : deleteItems) {
									// Rows are matched by remote id in column "k" alone, using
									// each id the server returns rather than the ids that were
									// sent.
									final String deleteSelection = "k = " + delItem.getId();
									new NewsfeedProvider(this).delete(
											NewsfeedProvider.deleteUri,
											deleteSelection, null);
								}
							}
							resultSuccess = true;
						} else if (deleteNewsFeedResponse != null
								&& deleteNewsFeedResponse.getResultCode() == -22) {
							UserStore.deactivateCurrentUser(this);
						}
					} else {
						// A non-200 response has its stream closed without being read.
						result.closeStream();
					}
				}
			}

		}
		return resultSuccess;

	}
}

/*
 * Uploads one behaviour data item in the background. saveBehaviour wraps the item from the
 * constructor in a one-element list inside an AppDataRequest tagged with the app id resource. It
 * then serializes the request with Gson and posts it with the stored credentials to the
 * saveBehaviourDatas endpoint. The reply is parsed as an ActivitiesResponse and reduced to a
 * (code, message) pair, but onPostExecute ignores that pair, so callers get no feedback.
 */
package com.zalveria.android.ubi.activation;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.ActivitiesResponse;
import com.zalveria.android.ubi.webservice.AppDataItem;
import com.zalveria.android.ubi.webservice.AppDataRequest;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.ubi.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class SaveBehaviourTask extends AsyncTask<Context, Void, Pair<Integer, String>> {

	private Context mContext;
	/**
	 * The single item sent per execution; it is placed into the request list as is, without a null
	 * check.
	 */
	private AppDataItem behaviourData;

	public SaveBehaviourTask(AppDataItem itemdata) {
		super();
		this.behaviourData = itemdata;
	}

	@Override
	protected Pair<Integer, String> doInBackground(Context... params) {
		return saveBehaviour(params);
	}

	@Override
	protected void onPostExecute(Pair<Integer, String> result) {
		// do nothing
	}

	/**
	 * Sets mContext from params[0] and uses no other argument. Returns 1 with the server message
	 * only when the server reports code 1. Any other server code, failed parse, non-200 status or
	 * transport error collapses to 0 with "Unknown Error", and a blank payload or no connection
	 * gives 98304.
	 */
	protected Pair<Integer, String> saveBehaviour(Context... params) {
		mContext = params[0];
		Pair<String, String> credentials = SettingsUtils.getUserCredentials(mContext);
		HTTPAuthenticator authenticator = new HTTPAuthenticator(credentials.first,
				credentials.second);
		Pair<Integer, String> result;
		AppDataRequest request = new AppDataRequest();
		// The same app id resource is sent here as a string in the body and again below as the
		// integer app id argument of the request.
		request.setAppId(String.valueOf(mContext.getResources().getInteger(R.integer.app_id)));
		List<AppDataItem> dataList = new ArrayList<AppDataItem>();
		dataList.add(behaviourData);
		request.setDatas(dataList);

		Gson gson = new Gson();
		String payload = gson.toJson(request);

		if (!StringUtils.isNullOrWhiteSpace(payload)
				&& HTTPUtils.isHTTPConnectionPossible(mContext, false)) {
			String serviceUrl = SettingsUtils.getServiceBaseUrl(mContext) + "/activity/saveBehaviourDatas";

			HTTPRequestResult requestResult = HTTPUtils.processJSONRequest(mContext, serviceUrl,
					false, false, authenticator, payload, SettingsUtils.getLanguageCode(mContext),
					mContext.getResources().getInteger(R.integer.app_id));

			if (requestResult != null && requestResult.getException() == null) {
				if (requestResult.getStatusCode() == 200) {
					String resultString = StringUtils.convertStreamToString(mContext,
							requestResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);

					ActivitiesResponse responseResult = null;
					try {
						responseResult = gson.fromJson(resultString, ActivitiesResponse.class);
					} catch (JsonSyntaxException ex) {
						responseResult = null;
						ExternalLogger.e(mContext, "resultString:" + resultString);
					}

					if (responseResult != null) {
						if (responseResult.getResultCode() == 1) {
							result = new Pair<Integer, String>(responseResult.getResultCode(),
									responseResult.getResultMessage());
						} else {
							// Unlike ActivateTask, the server's own non-1 code and message are
							// dropped here.
							result = new Pair<Integer, String>(0, "Unknown Error");
						}

					} else {
						result = new Pair<Integer, String>(0, "Unknown Error");
					}

				} else {
					// The unread stream of a non-200 response is closed before the generic error
					// is returned.
					requestResult.closeStream();
					result = new Pair<Integer, String>(0, "Unknown Error");
				}
			} else {
				result = new Pair<Integer, String>(0, "Unknown Error");
			}
		} else {
			result = new Pair<Integer, String>(98304, "No Internet Connection");
		}
		return result;
	}

}

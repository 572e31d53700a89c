/*
 * Runs device activation in the background and reports the outcome to an IUBIActivate listener.
 * doInBackground calls activate, which builds a ClientInfo request from the stored credentials,
 * the app key or client id, the device id and the user profile, posts it as JSON to the
 * activateExtend endpoint, and reduces the reply to a (code, message) pair. When the server
 * returns code 1, the registration fields are saved to shared preferences and the user is
 * registered in UserStore. onPostExecute then starts a settings fetch and autostart on the UI
 * thread and notifies the listener. mContext is set inside activate and read by onPostExecute, so
 * activate must run before the result is delivered.
 */
package com.zalveria.android.ubi.activation;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.device.DeviceInfo;
import com.zalveria.android.ubi.settings.SettingsFetchTask;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.ClientInfo;
import com.zalveria.android.ubi.webservice.HtmlRegistration;
import com.zalveria.android.ubi.webservice.UserProfile;
import com.zalveria.android.ubi.webservice.UserProfile2;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.SharedPreferencesUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.ubi.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tornero.ifc.IUBIActivate;

public class ActivateTask extends AsyncTask<Context, Void, Pair<Integer, String>> {

	/**
	 * Set from the first execute argument inside activate, not by the constructor; while it is
	 * null, onPostExecute does nothing.
	 */
	private Context mContext;
	private IUBIActivate activateListener;
	/**
	 * Used twice in the request: its user ID becomes the cuId, and the whole object is serialized
	 * by Gson into extData.
	 */
	private UserProfile userProfile;

	public ActivateTask(UserProfile profile, IUBIActivate activateListener) {
		super();
		this.activateListener = activateListener;
		this.userProfile = profile;
	}

	@Override
	protected Pair<Integer, String> doInBackground(Context... params) {
		return activate(params);
	}

	@Override
	protected void onPostExecute(Pair<Integer, String> result) {
		// Both a context and a listener are required; if either is missing, the settings fetch and
		// autostart are skipped as well as the callback.
		if (mContext != null && activateListener != null) {
			// Only code 1 counts as success; every other outcome from activate, including server
			// codes such as -22, reaches onActivateFailed with its message.
			if (result.first == 1) {
				// fetch the settings for the newly activated user
				new SettingsFetchTask().execute(mContext);
				ActivityTypes.startAutoStart(mContext);
				activateListener.onActivateSuccess();
			} else {
				activateListener.onActivateFailed(result.second);
			}
		}
	}

	/**
	 * Reads only params[0], so an empty array throws ArrayIndexOutOfBoundsException. Returns the
	 * server's code and message whenever the reply parses. Returns 0 with "Unknown Error" for a
	 * null result, an exception, a non-200 status or an unparsable body, and 98304 when the
	 * payload is blank or no connection is possible.
	 */
	protected Pair<Integer, String> activate(Context... params) {
		mContext = params[0];
		Gson gson = new Gson();
		Pair<String, String> credentials = SettingsUtils.getUserCredentials(mContext);
		HTTPAuthenticator authenticator = new HTTPAuthenticator(credentials.first,
				credentials.second);
		ClientInfo clientInfo = new ClientInfo();
		Pair<Integer, String> result;

		// use the stored app key if there is one, otherwise the client id
		String appKey = SharedPreferencesUtils.getKey(mContext, ResourceUtils.APP_KEY);
		if (!StringUtils.isNullOrWhiteSpace(appKey)) {
			clientInfo.setAppKey(appKey);
		} else {
			clientInfo.setClientId(mContext.getResources().getInteger(R.integer.ubi_client_id));
		}
		clientInfo.setDeviceId(DeviceInfo.getDeviceId(mContext));
		clientInfo.setCuId(userProfile.getUserID());
		clientInfo.setExtData(gson.toJson(userProfile));

		String payload = gson.toJson(clientInfo);

		// The connectivity check comes before any request, so an offline device gets the 98304
		// result without touching the network.
		if (!StringUtils.isNullOrWhiteSpace(payload)
				&& HTTPUtils.isHTTPConnectionPossible(mContext, false)) {
			String serviceUrl = SettingsUtils.getServiceBaseUrl(mContext)
					+ "/ubi/activateExtend";

			HTTPRequestResult requestResult = HTTPUtils.processJSONRequest(mContext, serviceUrl,
					false, false, authenticator, payload, SettingsUtils.getLanguageCode(mContext),
					ResourceUtils.getAppId(mContext));

			if (requestResult != null && requestResult.getException() == null) {
				if (requestResult.getStatusCode() == 200) {
					String resultString = StringUtils.convertStreamToString(mContext,
							requestResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);

					HtmlRegistration registrationResult = null;
					try {
						// A malformed body is logged and leaves registrationResult null, which
						// produces the code 0 result below.
						registrationResult = gson.fromJson(resultString, HtmlRegistration.class);
					} catch (JsonSyntaxException ex) {
						registrationResult = null;
						ExternalLogger.e(mContext, "resultString:" + resultString);
					}

					if (registrationResult != null) {
						if (registrationResult.getResultCode() == 1) {
							// let's have UT on hand for a first.
							SharedPreferencesUtils.setKey(mContext,
									"ut", registrationResult.getUt());
							SharedPreferencesUtils.setKey(mContext,
									"guid", registrationResult.getGuid());
							SharedPreferencesUtils.setKey(mContext,
									"html", registrationResult.getHtml());
							SharedPreferencesUtils.setKey(mContext,
									"registTime", registrationResult.getRegistTime());
							// Registers a new UserProfile2 under the ut and guid just stored; the
							// empty string, null and -1 are passed exactly as given.
							UserStore.registerUser(mContext, new UserProfile2(), registrationResult.getUt(),
									registrationResult.getGuid(), "", null, -1);

							result = new Pair<Integer, String>(registrationResult.getResultCode(),
									registrationResult.getResultMessage());
						} else {
							if (registrationResult.getResultCode() == -22) {
								// result code -22: deactivate the current user
								UserStore.deactivateCurrentUser(mContext);
							}
							result = new Pair<Integer, String>(registrationResult.getResultCode(),
									registrationResult.getResultMessage());
						}
					} else {
						result = new Pair<Integer, String>(0, "Unknown Error");
					}
				} else {
					// A non-200 response is closed without being read, and the body's content is
					// discarded.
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

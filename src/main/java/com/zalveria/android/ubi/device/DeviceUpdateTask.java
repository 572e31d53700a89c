/*
 * Sends this device's details to the server's device update service on a background thread and
 * hands the outcome to a listener. doInBackground passes its Context to performUpdate, which
 * builds a DeviceInfo from stored keys, resources, the first DeviceProvider row and Build values,
 * then posts it as JSON with the saved user credentials. The reply decides which outcome code is
 * stored under "updateDeviceCode" in shared preferences and which code/message Pair is returned.
 * onPostExecute then calls onSuccess for code 1 and onFailure for any other code.
 */
package com.zalveria.android.ubi.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.DeviceProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.BaseResponse;
import com.zalveria.android.ubi.webservice.DeviceInfo;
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

import java.util.Locale;

/**
 * Extends the raw AsyncTask type, so the Object overrides below cast in both directions; execute
 * must be given a Context as its first argument.
 */
public class DeviceUpdateTask extends AsyncTask
{
	/**
	 * Set only inside performUpdate, not by the constructor, so it stays null until the background
	 * work has run.
	 */
	private Context mContext;

	UpdateListener listener;

	public interface UpdateListener
	{
		void onSuccess(String responseMessage);

		void onFailure(int resultCode, String failureReason);
	}

	public DeviceUpdateTask(UpdateListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Requires params[0] to be a non-null Context. Every branch assigns updateResult, so the
	 * returned Pair is never null.
	 */
	protected Pair<Integer, String> performUpdate(Context... params)
	{
		mContext = params[0];
		Pair<Integer, String> updateResult = null;

		// Login credentials
		Pair<String, String> credentials = SettingsUtils
				.getUserCredentials(mContext);
		HTTPAuthenticator authenticator = new HTTPAuthenticator(
				credentials.first, credentials.second);

		// Prepare info
		DeviceInfo deviceInfo = new DeviceInfo();
		String appKey = SharedPreferencesUtils.getKey(mContext,
				ResourceUtils.APP_KEY);
		// The stored app key takes precedence; the client id from resources is sent only when the
		// key is null or whitespace.
		if (!StringUtils.isNullOrWhiteSpace(appKey))
			deviceInfo.setAppKey(appKey);
		else
			deviceInfo.setClientId(mContext.getResources().getInteger(
					R.integer.ubi_client_id));
		deviceInfo.setAppId(ResourceUtils.getAppId(mContext));

		DeviceProvider deviceProvider = new DeviceProvider(mContext);
		Cursor deviceCursor = deviceProvider.query(
				DeviceProvider.deviceDetailsUri, null, null, null, null);
		// With a null or empty cursor, the request still goes out carrying only the app key or
		// client id and the app id.
		if (deviceCursor != null)
		{
			try
			{
				// Only the first row is read; any further rows are ignored.
				if (deviceCursor.moveToFirst())
				{
					// Get Device ID
					String deviceId = deviceCursor.getString(deviceCursor
							.getColumnIndex("a"));
					deviceInfo.setDeviceId(deviceId);
					// Set device type
					deviceInfo.setType(1);
					// Set device OS
					deviceInfo.setOs("Android");
					// Get Manufacturer
					deviceInfo.setManufacturer(Build.MANUFACTURER);
					// Get Model
					deviceInfo.setModel(Build.MODEL);
					// Get Firmware
					deviceInfo.setFirmware(Build.VERSION.RELEASE);
					// Get Build
					deviceInfo.setBuild(Build.ID);

					// Get Nick name
					String nickName = deviceCursor
							.getString(deviceCursor
									.getColumnIndex("f"));
					deviceInfo.setNickName(nickName);
					deviceInfo.setLocale(Locale.getDefault().toString());
				}

			}
			finally
			{
				// Closing in finally releases the cursor even if a column lookup throws.
				deviceCursor.close();
			}
		}

		Gson gson = new Gson();
		String inputStr = gson.toJson(deviceInfo);
		ExternalLogger.d(mContext, "JsonString:" + inputStr);

		// Request server
		String resultString;
		// If either check fails, no request is made and code 98304 is stored and returned with "No
		// Internet Connection".
		if (!StringUtils.isNullOrWhiteSpace(inputStr)
				&& HTTPUtils.isHTTPConnectionPossible(mContext, false))
		{

			String url = SettingsUtils.getServiceBaseUrl(mContext)
					+ "/device/update";
			HTTPRequestResult result = HTTPUtils.processJSONRequest(mContext,
					url, false, false, authenticator, inputStr,
					SettingsUtils.getLanguageCode(mContext), ResourceUtils
							.getAppId(mContext));

			BaseResponse baseResponse = null;

			// A null result or one carrying an exception skips all parsing and ends in the
			// "Unknown Error" fallback below.
			if (result != null && result.getException() == null)
			{
				// Any status other than 200 closes the stream unread and also ends as "Unknown
				// Error" with code 0.
				if (result.getStatusCode() == 200)
				{
					// Storing 200 here is provisional. Every later path except result code 1
					// overwrites it with 0, so 200 remains only after a successful update.
					SharedPreferencesUtils.setKey(mContext,
							"updateDeviceCode",
							String.valueOf(200));

					resultString = StringUtils.convertStreamToString(mContext,
							result.getStream(),
							StringUtils.DEFAULT_STREAM_ENCODING);
					try
					{
						// Malformed JSON leaves baseResponse null, which is then treated like any
						// other unrecognised reply.
						baseResponse = gson.fromJson(resultString,
								BaseResponse.class);
					}
					catch (JsonSyntaxException e)
					{
						ExternalLogger.d(mContext, "resultString:"
								+ resultString);
					}

					if (baseResponse != null
							&& baseResponse.getResultCode() == 1)
					{
						// Stores the same build and locale values that were just sent, so later
						// checks such as DeviceInfo.hasOsVersionChanged compare against the
						// reported OS version.
						ContentValues deviceInfoContentValues = new ContentValues();
						deviceInfoContentValues.put("h", 1);
						deviceInfoContentValues.put("b",
								Build.MANUFACTURER);
						deviceInfoContentValues
								.put("c",
										Build.MODEL);
						deviceInfoContentValues.put("d",
								Build.VERSION.RELEASE);
						deviceInfoContentValues.put("e", Build.ID);
						deviceInfoContentValues.put("j", Locale
										.getDefault().toString());
						deviceProvider.update(
								DeviceProvider.deviceUpdateLocalUri,
								deviceInfoContentValues, null, null);
						SharedPreferencesUtils
								.setKey(mContext,
										"updateDeviceCode",
										String.valueOf(200));
						updateResult = new Pair<Integer, String>(1,
								baseResponse.getResultMessage());
					}
					else if (baseResponse != null
							&& baseResponse.getResultCode() == -22)
					{
						// updateResult stays null on this path, so the fallback below stores 0 and
						// reports "Unknown Error" after the user is deactivated.
						UserStore.deactivateCurrentUser(mContext);

					}
					else if (baseResponse != null)
					{
						SharedPreferencesUtils.setKey(mContext,
								"updateDeviceCode",
								String.valueOf(0));
						updateResult = new Pair<Integer, String>(0,
								baseResponse.getResultMessage());
					}
				}
				else
					result.closeStream();
			}

			// Catches every path that produced no result: a failed request, a non-200 status, an
			// unparsable body, or result code -22.
			if (updateResult == null)
			{
				SharedPreferencesUtils.setKey(mContext,
						"updateDeviceCode",
						String.valueOf(0));
				updateResult = new Pair<Integer, String>(0, "Unknown Error");
			}
		}
		else
		{
			SharedPreferencesUtils.setKey(mContext,
					"updateDeviceCode",
					String.valueOf(98304));
			updateResult = new Pair<Integer, String>(98304,
					"No Internet Connection");
		}

		return updateResult;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The ClassCastException is thrown here if the first execute argument is not a Context.
		return performUpdate((Context) params[0]);
	}

	protected void onPostExecute(Pair<Integer, String> params)
	{
		// mContext is non-null only after performUpdate ran. With a null listener the result is
		// discarded. The Integer in params.first is unboxed for the comparison with 1.
		if (mContext != null && listener!=null)
		{
			if (params.first == 1)
				listener.onSuccess(params.second);
			else
				listener.onFailure(params.first, params.second);
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// This is an unchecked cast that relies on doInBackground always returning the Pair from
		// performUpdate.
		onPostExecute((Pair) result);
	}
}

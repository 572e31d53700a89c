/*
 * Fetches settings for the active user and device from the web service on a background thread and
 * writes them into the local settings provider when they are newer than what is stored.
 * fetchSettings builds a JSON SettingsRequest from stored credentials, the stored server
 * timestamp, the user token and the device id, and posts it. It parses the SettingsResponse, lets
 * LogoutHandler act on the result code and, on success, copies each AppConfig value into one
 * ContentValues update. It returns a (code, message) pair, and onPostExecute turns that pair into
 * a local success or failure broadcast on the main thread.
 */
package com.zalveria.android.ubi.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.zalveria.android.ubi.LogoutHandler;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.device.DeviceInfo;
import com.zalveria.android.ubi.provider.UbiSettingsProvider;
import com.zalveria.android.ubi.webservice.AppConfig;
import com.zalveria.android.ubi.webservice.SettingsRequest;
import com.zalveria.android.ubi.webservice.SettingsResponse;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tornero.ifc.IUBIActivate;

import java.net.HttpURLConnection;

/**
 * AsyncTask helper class for fetching settings from the server.
 * <p>
 * Calls into {@link LogoutHandler} to clear user credentials on de-activation.
 */
public class SettingsFetchTask extends AsyncTask<Context, Void, Pair<Integer, String>>
{
    // Constants
    private static final String CLASS_TAG = SettingsFetchTask.class.getName();
    private IUBIActivate activationListener;
    /**
     * Set by fetchSettings in the background and read later by onPostExecute on the main thread;
     * it stays null if fetchSettings never ran.
     */
    private Context mContext;

    /**
     * Delegates so that fetchSettings can also be called directly; only the first Context in
     * params is used.
     */
    @Override
    protected Pair<Integer, String> doInBackground(Context... params)
    {
        return fetchSettings(params);
    }

    /**
     * Communicate with the server to fetch the settings for the active user
     * token and device id.
     *
     * <p>
     * Once settings are retrieved from the server, SDK decides whether to
     * persist the values locally or not, based on the timestamp value returned
     * from the server.
     *
     * @param params the context to use, as the first element
     * @return Pair of the result code and result message that indicate
     * success or failure of fetch operation.
     */
    protected Pair<Integer, String> fetchSettings(Context... params)
    {
        // Callers must pass at least one Context; an empty array throws here before any request is
        // built.
        mContext = params[0];

        // The first and second values of the credential pair become the authenticator's two
        // arguments for the HTTP request below.
        Pair<String, String> authenticationTokens = SettingsUtils
                .getUserCredentials(params[0]);

        HTTPAuthenticator authenticator = new HTTPAuthenticator(
                authenticationTokens.first, authenticationTokens.second);

        Pair<Integer, String> retPair = null;

        SettingsRequest request = new SettingsRequest();

        // The same stored timestamp is sent to the server and reused later as the baseline:
        // settings are persisted only when the returned timestamp is strictly greater.
        long serverTimestamp = SettingsUtils.getServerTimeStamp(params[0]);
        request.setTimestamp(ConversionUtils.EpochToUtc(serverTimestamp));
    
        request.setUserToken(UserStore.getActiveUserToken(params[0]));

        request.setDeviceId(DeviceInfo.getDeviceId(params[0]));

        Gson gson = new Gson();

        String jsonString = gson.toJson(request);

        // Only the payload length is logged, not the JSON body.
        ExternalLogger.i(mContext, CLASS_TAG, "jsonString length:" + jsonString.length());
        // Check for internet connectivity
        if (!StringUtils.isNullOrWhiteSpace(jsonString) && HTTPUtils.isHTTPConnectionPossible(mContext, false))
        {
            // The request URL is the stored service base URL with /device/getsettings appended by
            // plain concatenation, so a base ending in a slash yields a doubled separator.
            String url = SettingsUtils.getServiceBaseUrl(
                    mContext)
                    + "/device/getsettings";

            // Perform HTTP request
            HTTPRequestResult requestResult = HTTPUtils.processJSONRequest(
                    mContext, url, false, false, authenticator, jsonString, SettingsUtils.getLanguageCode(mContext), ResourceUtils.getAppId(mContext));
            // Stays null unless the status is 200, and it is read only inside that branch.
            String resultString = null;
            // Validate request results
            if (requestResult != null && requestResult.getException() == null)
            {
                // Only HTTP 200 is parsed; any other status closes the stream and ends with the
                // code 0 Unknown Error pair.
                int mResponseCode = requestResult.getStatusCode();

                if (mResponseCode == HttpURLConnection.HTTP_OK)
                {
                    // Collect the results from the POST
                    resultString = StringUtils.convertStreamToString(mContext, requestResult.getStream(),
                            StringUtils.DEFAULT_STREAM_ENCODING);
                    ExternalLogger.i(mContext, CLASS_TAG, "resultString:" + resultString);

                    SettingsResponse response = null;

                    // Malformed JSON is caught and logged, which leaves response null so that the
                    // null branch below handles it like an empty reply.
                    try {
                        response = gson.fromJson(resultString,
                            SettingsResponse.class);
                    } catch (JsonSyntaxException e) {
                        ExternalLogger.e(mContext, "resultString:" + resultString);
                    }

                    // A null response, whether from an empty body or a parse failure, falls
                    // through to the code 0 Unknown Error pair.
                    if (response == null) {
                        ExternalLogger.w(mContext, CLASS_TAG, "response is null");
                    } else {
                        // Clear user's details locally if the user was
                        // de-activated by the server
                        if (LogoutHandler.clearUserData(mContext, response.getResultCode(), UserStore.getActiveUserId(mContext))) {
                            // clearUserData receives the server result code and the active user id
                            // and reports whether it cleared anything; a true return is only
                            // logged, and the success check below still runs.
                            ExternalLogger.w(mContext, CLASS_TAG, "User deactivation triggered. Abort.");
                        }

                        // Result code 1 with settings present is the only path that returns the
                        // server's own code and message. Any other code, or missing settings,
                        // drops to the Unknown Error pair at the end, so the server message is not
                        // passed on.
                        if (response.getResultCode() == 1 && response
                                .getSettings() != null)
                    {
                        AppConfig config = response.getSettings();

                        // The returned timestamp string is parsed with a pattern that includes
                        // milliseconds and a zone offset, giving epoch time that can be compared
                        // with the stored value.
                        long new_timeStamp = ConversionUtils.UTCToEpoch(mContext, config.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                        // Check if we received a new copy from the Server
                        if (new_timeStamp > serverTimestamp)
                        {
                            // Reached only for a strictly newer copy: with a stored 1000 and a
                            // returned 1500 every value is written, while a returned 1000 skips
                            // the write but still returns the code 1 pair. All columns go into
                            // this one ContentValues, so the provider receives a single update.
                            ContentValues values = new ContentValues();
                            // server time stamp
                            values.put("a",
                                    new_timeStamp);
                            // threshold 1
                            values.put("f",
                                    config.getThreshold1());
                            // threshold 2
                            values.put("g",
                                    config.getThreshold2());
                            // threshold 3
                            values.put("h",
                                    config.getThreshold3());
                            // minimum journey duration
                            values.put("i",
                                    config.getMinJourneyDuration());
                            // minimum journey pulse count
                            values.put("j",
                                    config.getMinJourneyPulsesCount());
                            // minimum journey speed.
                            values.put("k",
                                    config.getMinJourneySpeed());
                            // minimum journey distance.
                            values.put("l",
                                    config.getMinJourneyDistance());
                            // minimum accuracy percentage
                            values.put("m",
                                    config.getMinAccuracyPercent());
                            // minimum accurate pulse grouping
                            values.put("n",
                                    config.getMinAccuratePulseGrouping());
                            // minimum accuracy in android.
                            values.put("o",
                                    config.getMinAccuracyAndroid());
                            // Autostart minimum speed.
                            values.put("af",
                                    config.getAutostartMinSpeed());
                            // Autostart minimum distance.
                            values.put("ag",
                                    config.getAutostartDistance());
                            // Autostop minimum speed
                            values.put("al",
                                    config.getAutostopMinSpeed());
                            // Autostop minimum idle time
                            values.put("am",
                                    config.getAutostopTime());
                            // Log level
                            values.put("ax",
                                    config.getLogLevel());

                            // Time stamp that monitors newly updated settings
                            // from the server
                            long newTimestamp = ConversionUtils.UTCToEpoch(mContext, config.getLatestHtmlTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            // az is set false only when the latest HTML timestamp is newer than
                            // the last log upload time, for example 5000 against 4000. Otherwise
                            // az is left out and its stored value is untouched, while ay is always
                            // overwritten.
                            if (newTimestamp > SettingsUtils
                                    .getLastLogUploadTime(mContext))
                                values.put("az", false);
                            values.put("ay", newTimestamp);

                            // Support phone numbers for custom use cases
                            if (config.getAccidentPhone() == null) {
                                // A null contact field is stored as an empty string, so the column
                                // ends up empty rather than null; the same rule applies to each
                                // phone, email and URL below.
                                values.put("ba", "");
                            } else {
                                values.put("ba", config.getAccidentPhone());
                            }

                            if (config.getBreakdownPhone() == null) {
                                values.put("bb", "");
                            } else {
                                values.put("bb", config.getBreakdownPhone());
                            }

                            if (config.getTheftPhone() == null) {
                                values.put("bc", "");
                            } else {
                                values.put("bc", config.getTheftPhone());
                            }

                            if (config.getCsPhone() == null) {
                                values.put("bd", "");
                            } else {
                                values.put("bd", config.getCsPhone());
                            }

                            if (config.getCsEmail() == null) {
                                values.put("be", "");
                            } else {
                                values.put("be", config.getCsEmail());
                            }

                            if (config.getCsWeb() == null) {
                                values.put("bf", "");
                            } else {
                                values.put("bf", config.getCsWeb());
                            }

                            if (config.getDashboardUrl() == null) {
                                values.put("bg", "");
                            } else {
                                values.put("bg", config.getDashboardUrl());
                            }

                            // Deceleration events
                            values.put("bj", config.getDecelEventDistance());
                            values.put("bh", config.getDecelEventThreshold());
                            values.put("bi", config.getDecelEventIdleTime());

                            // ADNA
                            values.put("bm", config.isAdnaEnabled() ? 1 : 0);
                            // The server delay is multiplied by 24 before it is stored, so a delay
                            // of 2 is stored as 48.
                            values.put("bn", 24 * config.getAdnaJourneyDelay()); // convert to hours in device
                            values.put("bo", config.getAdnaNotificationHour());

                            Uri uri = UbiSettingsProvider.updateUri;

                            // The update runs on a new provider instance built from the context,
                            // with no selection or selection arguments, so the provider decides
                            // which rows updateUri changes.
                            UbiSettingsProvider settingsProvider = new UbiSettingsProvider(mContext);
                            // Update the returned values into the databse
                            settingsProvider
                                    .update(uri, values, null, null);

                            // The ADNA post-threshold flag is stored per user, and only when the
                            // active user id is non-negative; -1 is the value completeSetup treats
                            // as no registered user.
                            int activeUserId = UserStore.getActiveUserId(mContext);
                            if (activeUserId >= 0)
                                UserStore.updateAdnaPostThreshold(mContext, config.isAdnaPostThreshold(), activeUserId);
                        }

                        // The code here is always 1, which onPostExecute treats as success.
                        retPair = new Pair<Integer, String>(response.getResultCode(),
                                response.getResultMessage());

                        return retPair;
                    }
                    }
                }
                else
                {
                    // A non-200 reply only closes the stream; the body is neither read nor logged.
                    requestResult.closeStream();
                }

                // Reached for a non-200 status, a null or unparseable response, or a parsed
                // response that failed the code 1 check. All of these share code 0, which
                // onPostExecute broadcasts as a failure.
                retPair = new Pair<Integer, String>(
                        0, "Unknown Error");
            }
            else
            {
                // Covers a null request result or one that carries an exception.
                retPair = new Pair<Integer, String>(
                        0, "Unknown Error");

            }
        }
        else
        {
            // An empty JSON payload and a failed connectivity check both map to the same code
            // 98304 and no-connection message.
            retPair = new Pair<Integer, String>(
                    98304,
                    "No Internet Connection");
        }

        // Every path above sets retPair, so the returned pair is never null.
        return retPair;
    }

    /**
     * Nothing is broadcast unless the context is set.
     */
    @Override
    protected void onPostExecute(Pair<Integer, String> result)
    {
        // Send Settings updated broadcast message.
        if (mContext != null)
        {
            // Only code 1 sends settings_updated; 0, 98304 or any other server code sends
            // settings_updatefailed. LocalBroadcastManager delivers only to receivers registered
            // in this process.
            if (result.first.intValue() == 1)
            {
                // Send settings_updated message to Broadcast receivers
                Intent successIntent = new Intent("com.zalveria.android.vanguard.settings_updated");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(successIntent);
            }
            else
            {
                // Send settings_updatefailed message to Broadcast receivers
                Intent failIntent = new Intent("com.zalveria.android.vanguard.settings_updatefailed");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(failIntent);
            }
        }
    }
}

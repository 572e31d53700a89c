/*
 * Checks with the backend whether this SDK install is valid and caches the server's settings
 * locally. checkSdkValidity runs on the background thread. It builds a JSON body from the app key,
 * app id and client id, sends it with the active user's credentials to "/device/sdkvalidcheck"
 * under the configured base URL, and on a parsed 200 reply writes the reply into
 * UbiSdkValidCheckProvider, where SdkStatusReader reads it. onPostExecute then reports to the
 * listener, counting the check as passed only when the result code is 1.
 */
package com.zalveria.android.ubi.settings;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.provider.UbiSdkValidCheckProvider;
import com.zalveria.android.ubi.webservice.ApiCredentials;
import com.zalveria.android.ubi.webservice.SdkStatusPayload;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SdkValidCheckTask extends AsyncTask<Context, Void, Pair<Integer, String>> {

    private String appKey;
    private static final String CLASS_TAG = SdkValidCheckTask.class.getName();
    private String appId;
    private int clientId;

    public interface SdkValidCheckListener {
        void onSDKValidchCheckSucceed(String message);

        void onSDKValidchCheckFailed(String message);
    }

    SdkValidCheckListener listener;
    private Context mContext;

    /**
     * The Context passed here is the one used throughout; the Context handed to execute is never
     * read.
     */
    public SdkValidCheckTask(Context context, String appKey, final String appId, final int clientId, SdkValidCheckListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.appKey = appKey;
        this.appId = appId;
        this.clientId = clientId;
    }

    protected Pair<Integer, String> checkSdkValidity(Context... params) {
        ExternalLogger.w(mContext, CLASS_TAG, "SDKValidchCheckAsyncTask  : doInBackground ()");

        /** Create http authenticator object */
        final Pair<String, String> creds = SettingsUtils.getUserCredentials(mContext);
        // The authenticator gets the active user's token and first address line, or two empty
        // strings when there is no active user.
        HTTPAuthenticator httpAuthenticator = new HTTPAuthenticator(creds.first, creds.second);

        ApiCredentials credentials = new ApiCredentials();
        credentials.setAppKey(appKey);
        // appId must be a decimal integer string; anything else throws NumberFormatException on
        // the background thread.
        credentials.setAppID(Integer.parseInt(appId));
        credentials.setClientId(clientId);

        Gson gson = new Gson();

        String jsonString = gson.toJson(credentials);
        // The request body carries the app key, so it is not written to the log
        ExternalLogger.i(mContext, CLASS_TAG, "jsonString built for appID:" + appId);
        String resultString = null;
        // The no-connection result is also returned when the JSON body is null or blank.
        if (!StringUtils.isNullOrWhiteSpace(jsonString) && HTTPUtils.isHTTPConnectionPossible(mContext, false)) {

            String serviceBaseUrl = SettingsUtils.getServiceBaseUrl(mContext);

            String authURL = serviceBaseUrl + "/device/sdkvalidcheck";

            HTTPRequestResult result = HTTPUtils.processJSONRequest(mContext, authURL, false, false, httpAuthenticator,
                    jsonString, SettingsUtils.getLanguageCode(mContext), ResourceUtils.getAppId(mContext));

            // A null result, or one carrying an exception, falls through to (0, "Unknown Error").
            if (result != null && result.getException() == null) {
                if (result.getStatusCode() == 200) {
                    resultString = StringUtils.convertStreamToString(mContext, result.getStream(),
                            StringUtils.DEFAULT_STREAM_ENCODING);
                    ExternalLogger.i(mContext, CLASS_TAG, "resultString:" + resultString);
                    SdkStatusPayload response = null;
                    try {
                        // On malformed JSON the body is logged and response stays null, which
                        // leads to the (0, "Unknown Error") result.
                        response = gson.fromJson(resultString, SdkStatusPayload.class);
                    } catch (JsonSyntaxException e) {

                        ExternalLogger.e(mContext, "resultString:" + resultString);
                    }
                    if (response != null) {

                        ContentValues sdkConfig = new ContentValues();
                        sdkConfig.put("a", response.getServerTimeStamp());
                        sdkConfig.put("b", response.getSdkSyncIntervalLength());
                        sdkConfig.put("c", response.getSdkLoginStatus());
                        sdkConfig.put("d", response.getSdkUbiUrlStatus());
                        sdkConfig.put("e", response.getSdkUploadJourneyStatus());
                        sdkConfig.put("f", response.getSdkUploadLogsStatus());
                        sdkConfig.put("g", response.getSdkRecordStatus());
                        // "h" records when this response was stored and "i" = 1 marks the check as
                        // passed; SdkStatusReader.getSdkLastUpdateTime and getSdkValidStatus read
                        // these two columns.
                        sdkConfig.put("h", System.currentTimeMillis());
                        sdkConfig.put("i", 1);

                        UbiSdkValidCheckProvider sdkValidCheckProvider = new UbiSdkValidCheckProvider(
                                mContext);
                        // No selection is given, so which rows change is left to
                        // UbiSdkValidCheckProvider.update.
                        sdkValidCheckProvider.update(UbiSdkValidCheckProvider.updateUri, sdkConfig, null, null);
                        return new Pair<Integer, String>(1, resultString);
                    } else {
                        ExternalLogger.w(mContext, CLASS_TAG, "response is null");
                    }

                } else {
                    // A non-200 reply only has its stream closed; the body is not read.
                    result.closeStream();
                }

            }
            // Reached for a null result, an exception, a non-200 status or a body that did not
            // parse.
            return new Pair<Integer, String>(0, "Unknown Error");
        }
        // This code differs from the 0 failure so the two cases can be told apart, although
        // onPostExecute treats both as failure and passes on only the message.
        return new Pair<Integer, String>(98304, "No Internet Connection");
    }

    @Override
    protected Pair<Integer, String> doInBackground(Context... params) {
        return checkSdkValidity(params);
    }

    @Override
    protected void onPostExecute(Pair<Integer, String> responsePair) {

        // When either is null, nothing is reported and the result is dropped.
        if (mContext != null && listener != null) {
            // e.g. (1, body) calls onSDKValidchCheckSucceed(body), while (98304, "No Internet
            // Connection") calls onSDKValidchCheckFailed("No Internet Connection").
            if (responsePair.first.intValue() == 1) {
                listener.onSDKValidchCheckSucceed(responsePair.second);
            } else {
                listener.onSDKValidchCheckFailed(responsePair.second);
            }
        }
    }

}

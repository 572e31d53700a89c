/*
 * Fetches journeys from the web service on a background thread and applies them to local storage.
 * The constructor captures a start date, a record limit and the journeys already held locally.
 * doInBackground sends these as a JSON SyncRequest, then saves, re-flags or deletes each returned
 * journey through JourneyStore, and returns a pair of code and message. onPostExecute passes that
 * pair to the callback, treating codes 1 and 2 as success and every other code as failure.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.Journey;
import com.zalveria.android.ubi.webservice.JourneyRecord2;
import com.zalveria.android.ubi.webservice.JourneysPageResponse;
import com.zalveria.android.ubi.webservice.SyncRequest;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.ubi.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;
import java.util.List;

public class JourneyFetchTask extends AsyncTask<Void, Void, Pair<Integer, String>> {

    private Context mContext;
    /**
     * Sent unchanged in the request as the journeys known locally.
     * JourneyStore.loadExistingJourneys builds a list of this type from the journey table.
     */
    private List<JourneyRecord2> existedJourneys;
    private String startDate;
    private int maxRecords;
    private JourneyCallback callback;

    public JourneyFetchTask(Context ctx, String start, int maxNum, List<JourneyRecord2> existedJourneys, JourneyCallback cb) {
        mContext = ctx;
        maxRecords = maxNum;
        startDate = start;
        this.existedJourneys = existedJourneys;
        callback = cb;
    }

    /**
     * Returns (code, text). The code is 98304 when the JSON is blank or no connection is possible,
     * and 0 when the request fails or the status is not 200. It is -1 when the body cannot be
     * parsed or its result code is not 1, and 2 after handling a non-empty journey list. For an
     * empty or null list it is the server's more-records flag.
     */
    protected Pair<Integer, String> fetchJourneys(Void... params) {
        final Pair<String, String> userCredentials = SettingsUtils.getUserCredentials(mContext);
        final HTTPAuthenticator userAuth = new HTTPAuthenticator(userCredentials.first, userCredentials.second);
        final SyncRequest sr = new SyncRequest();
        sr.setStartDate(startDate);
        sr.setMaxRecords(maxRecords);
        sr.setExistedJourneys(existedJourneys);
        final Gson gson = new Gson();
        final String jsonRequest = gson.toJson(sr);
        // No HTTP call is made unless the request serialized to non-blank JSON and HTTPUtils
        // reports a connection is possible.
        if (!StringUtils.isNullOrWhiteSpace(jsonRequest) && HTTPUtils.isHTTPConnectionPossible(mContext, false)) {
            final String serviceUrl = SettingsUtils.getServiceBaseUrl(mContext) + "/journey/getSimple";
            // Posts the JSON with the stored credentials, the current language code and the app id
            // read from resources.
            final HTTPRequestResult journeyResult = HTTPUtils.processJSONRequest(mContext,
                    serviceUrl, false,
                    false, userAuth, jsonRequest, SettingsUtils.getLanguageCode(mContext), mContext.getResources().getInteger(R.integer.app_id));
            if (journeyResult != null && journeyResult.getException() == null) {
                if (journeyResult.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    final String resultString = StringUtils.convertStreamToString(mContext, journeyResult.getStream(), StringUtils.DEFAULT_STREAM_ENCODING);
                    JourneysPageResponse response = null;
                    try {
                        // A malformed body is logged and leaves response null, which falls through
                        // to the -1 branch below.
                        response = gson.fromJson(resultString, JourneysPageResponse.class);
                    } catch (JsonSyntaxException jse) {
                        ExternalLogger.d(mContext, "resultString:" + resultString);
                    }

                    if (response != null && response.getResultCode() == 1) {
                        if (response.getJourneys() != null && response.getJourneys().size() > 0) {
                            ExternalLogger.d(mContext, "GetSimpleJourneyAsyncTask", "Received " + response.getJourneys().size() + " journey(s)");
                            for (Journey mJourney : response.getJourneys()) {
                                // Status 1 stores or refreshes the journey. Status -40 either
                                // keeps the journey with an UNKNOWN role or deletes it locally,
                                // and -37 sets local status 3. Statuses -45, -999 and any other
                                // value leave local data unchanged.
                                if (mJourney.getStatus() == 1)
                                    JourneyStore.saveJourney(mContext, mJourney); //valid journey
                                else if (mJourney.getStatus() == -40) {
                                    // Reason 6 is kept only while reminders are enabled. Setting
                                    // the role to UNKNOWN makes saveJourney write column j as 7
                                    // and column z as -1, which JourneyFeedLoader shows as item
                                    // type 5.
                                    if (mJourney.getInvalidReasonEnum() == 6 && SettingsUtils.isReminderEnabled(mContext)) {
                                        mJourney.setUserRole(JourneyStore.JourneyType.UNKNOWN.getValue());
                                        JourneyStore.saveJourney(mContext, mJourney);
                                    } else {// invalid journeys
                                        ExternalLogger.d(mContext, "AsyncTaskUpdateJourney", "Invalid journey. Invalid reason code:" + mJourney.getInvalidReasonEnum());
                                        // Deleting also removes the journey's pulse rows through
                                        // JourneyStore.deleteJourneyRoute; an id of -1 is ignored
                                        // there.
                                        JourneyStore.deleteJourney(mContext, mJourney.getPhoneJourneyId());
                                    }
                                } else if (mJourney.getStatus() == -37)
                                {
                                    JourneyStore.updateJourneyStatus(mContext, 3, mJourney.getPhoneJourneyId());
                                } else if (mJourney.getStatus() == -45)
                                {
                                    // nothing is done for this status
                                } else if (mJourney.getStatus() == -999)
                                {
                                    // nothing is done for this status
                                }
                            }
                            // Returned once every journey in the list has been handled, whatever
                            // each saveJourney call returned.
                            return new Pair<>(2, resultString);
                        } else {
                            ExternalLogger.d(mContext, "IUpdateJourneyListenerAsyncTask", "journey null ");
                            // An empty or null list returns the server's more-records flag with
                            // the text "journey null ". onPostExecute therefore still reports
                            // success when that flag is 1 or 2.
                            return new Pair<>(response.getMoreRecordsFlag(), "journey null ");
                        }
                    } else {
                        // Reached both for a body that failed to parse and for a result code other
                        // than 1. The logged status is the HTTP code, which is always 200 on this
                        // path.
                        ExternalLogger.d(mContext, "IUpdateJourneyListenerAsyncTask", "url " + serviceUrl + "result " + journeyResult.getStatusCode());
                        return new Pair<>(-1, resultString);
                    }
                } else { //If bad request, fail with generic error
                    // Only the non-200 path closes the response stream, since the body is not read
                    // here.
                    journeyResult.closeStream();
                    return new Pair<>(0, "HTTP Bad Request");
                }
            } else {
                return new Pair<>(0, "HTTP Request failed");
            }
        } else {
            return new Pair<>(98304, "no internet connection");
        }
    }

    @Override
    protected Pair<Integer, String> doInBackground(Void... params) {
        return fetchJourneys(params);
    }

    @Override
    protected void onPostExecute(Pair<Integer, String> result) {
        // Runs on the main thread after doInBackground. With a null context or callback the result
        // is dropped.
        if (mContext != null && callback != null) {
            // Codes 1 and 2 succeed, while 0, -1, 98304 and any other flag value fail. Either way
            // the message text or response body is passed on.
            if (result.first == 2 || result.first == 1) {
                callback.onSuccess(result.second);
            } else {
                callback.onFailure(result.second);
            }
        }
    }

    /**
     * Receives the outcome of one fetch: the response body when journeys were processed, otherwise
     * a short message. "journey null " can arrive through either method, depending on the
     * more-records flag.
     */
    public interface JourneyCallback {
        void onSuccess(String jsonString);

        void onFailure(String reason);
    }
}

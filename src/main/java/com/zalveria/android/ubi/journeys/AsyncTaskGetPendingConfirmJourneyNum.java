/*
 * Asks the server how many journeys await confirmation and hands the count to a listener.
 * doInBackground builds the URL from the configured base and checks connectivity. It then sends a
 * JSON request authenticated with the stored credentials, along with the language code and app id.
 * The outcome is packed into a Pair: 1 with the response body, or 0 with an error message.
 * onPostExecute runs on the UI thread, parses a successful body into PendingCountResponse and
 * calls onSuccess with its count, or calls onFailed with the message.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.PendingCountResponse;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPRequestResult;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.google.gson.Gson;
import com.tornero.ifc.IGetPendingJourneyNumListener;

/**
 * AsyncTask class that fetches the number of journeys pending confirmation via HTTP.
 */
public class AsyncTaskGetPendingConfirmJourneyNum extends
        AsyncTask<Object, Void, Pair<Integer, String>>
{
    /**
     * Appended to the base URL after a slash, giving <base>/journey/getPendingConfirmJourneyNum.
     */
    private static final String METHOD_SET_ROLE = "journey/getPendingConfirmJourneyNum";
    private Context mContext;
    private IGetPendingJourneyNumListener mTaskListener;

    public AsyncTaskGetPendingConfirmJourneyNum(Context context,
                                                IGetPendingJourneyNumListener listener)
    {
        mContext = context;
        mTaskListener = listener;
    }

    @Override
    protected Pair<Integer, String> doInBackground(Object... params)
    {
        // Each branch below assigns a pair, so doInBackground never returns null.
        Pair<Integer, String> resultPair = null;

        // Compose REST Url
        String requestUrl = SettingsUtils.getServiceBaseUrl(mContext) + "/" + METHOD_SET_ROLE;

        // Process JSON request only if we have an Internet connection
        if (HTTPUtils.isHTTPConnectionPossible(mContext, false))
        {
            Pair<String, String> credentials =
                    SettingsUtils.getUserCredentials(mContext);

            // Get authentication
            HTTPAuthenticator credentialsHttpClient = new HTTPAuthenticator(
                    credentials.first, credentials.second);

            HTTPRequestResult resultHttpClient = HTTPUtils.processJSONRequest(
                    mContext, requestUrl, false, false, credentialsHttpClient, "",
                    SettingsUtils.getLanguageCode(mContext), ResourceUtils.getAppId(mContext));

            // A null result and a result carrying an exception both become the same failure pair.
            if (resultHttpClient != null && resultHttpClient.getException() == null)
            {
                if (resultHttpClient.getStatusCode() == 200)
                {
                    // The body is read only for status 200, and it becomes the pair's text.
                    String loginResponse = StringUtils.convertStreamToString(
                            mContext, resultHttpClient.getStream(),
                            StringUtils.DEFAULT_STREAM_ENCODING);
                    resultPair = new Pair<Integer, String>(1, loginResponse);
                }
                else
                {
                    // The body of a non-200 response is never read, so its stream is closed here.
                    resultHttpClient.closeStream();
                    ExternalLogger.e(mContext, "HTTP Status code not ok");
                    resultPair = new Pair<Integer, String>(0, "HTTP Status code not ok");
                }
            }
            else
            {
                // Error occurred or result is null
                ExternalLogger.e(mContext, "Exception on HTTP call");
                resultPair = new Pair<Integer, String>(0, "Exception on HTTP call");
            }
        }
        else
        {
            // No Internet Connection
            resultPair = new Pair<Integer, String>(0, "No Internet Connection");
        }
        return resultPair;
    }

    @Override
    public void onPostExecute(Pair<Integer, String> result)
    {
        if (mContext != null && mTaskListener != null)
        {
            try {
                // Gson parses only when the first value is 1. A body that parses to null is passed
                // to onFailed as the message.
                PendingCountResponse pendingCountResponse = result.first == 1
                        ? new Gson().fromJson(result.second, PendingCountResponse.class) : null;

                if (result.first == 1 && pendingCountResponse != null)
                {
                    mTaskListener.onSuccess(pendingCountResponse.getCount());
                }
                else
                {
                    mTaskListener.onFailed(result.second);
                }
            } catch (Exception e) {
                // Any exception from parsing, such as a body that is not valid JSON, or from a
                // listener call ends here. It is only logged, and the listener may get no
                // callback.
                ExternalLogger.ex(mContext, "Failed to parse the response", e);
            }
        }
    }
}

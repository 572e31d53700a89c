/*
 * Uploads one local file to the service in the background, then updates the local store that owns
 * the uploaded item according to the outcome. The constructor fixes what to send: the file path,
 * its name, a numeric upload type and the item's id in its store. The Context passed to execute is
 * kept for all storage and logging calls. upload builds a client with createHttpClient, posts the
 * file with Basic authentication and judges success from the HTTP status and the parsed JSON
 * result code. It then switches on the upload type to mark journeys, documents, incidents, event
 * alerts or logs as sent or to reset them.
 */
package com.zalveria.android.ubi.upload;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Pair;

import com.zalveria.android.ubi.LogoutHandler;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.documents.DocumentStorage;
import com.zalveria.android.ubi.eventalert.EventAlertStorage;
import com.zalveria.android.ubi.incident.IncidentStorage;
import com.zalveria.android.ubi.journeys.JourneyStore;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.android.ubi.webservice.Journey;
import com.zalveria.android.ubi.webservice.JourneyFilePayload;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.HTTPAuthenticator;
import com.zalveria.telematics.utilities.HTTPUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * POSTs a file to the service via HTTP
 */
public class SendHttpFileAsyncTask extends AsyncTask<Context, Void, Pair<Integer, String>> {
    private static final String CLASS_TAG = SendHttpFileAsyncTask.class.getSimpleName();

    public static String TAG_SERVICE_NAME = "service_name";

    private Context mContext;
    private String filePath;
    private String fileKey;
    private String fileName;
    /**
     * Id of the item in the store chosen by uploadType; it is used to update that item's status
     * afterwards and appears in the log messages.
     */
    private long itemId;
    /**
     * Sets the ft parameter of the URL, decides whether location permission is consulted and picks
     * the branch of the result switch. Values outside 1 to 5 are still uploaded but update no
     * store.
     */
    private int uploadType;
    /**
     * Stays false with the five-argument constructor. When true, a successful upload also deletes
     * the file at filePath.
     */
    private boolean deleteFileOnSuccess;

    /**
     * Response body parsed from JSON. It stays null when the status is not 200 or parsing fails,
     * so the journey success branch can read it because success requires it to be non-null.
     */
    private JourneyFilePayload serverResult;

    public SendHttpFileAsyncTask(String filePath, String fileKey, String fileName, long itemId, int uploadType) {
        this.filePath = filePath;
        this.fileKey = fileKey;
        this.fileName = fileName;
        this.itemId = itemId;
        this.uploadType = uploadType;
    }

    /**
     * Constructor with override for deleting local file on success
     */
    public SendHttpFileAsyncTask(String filePath, String fileKey, String fileName, long itemId, int uploadType, boolean deleteFileOnSuccess){
        this(filePath, fileKey, fileName, itemId, uploadType);
        this.deleteFileOnSuccess = deleteFileOnSuccess;
    }

    /**
     * Builds a new client for each upload. Connection and socket-read timeouts are both 20000 ms
     * and Nagle's algorithm is off. http uses plain sockets on port 80 and https uses the default
     * SSL socket factory on port 443, both behind a thread-safe connection manager.
     */
    private static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        final int timeoutInterval = 20 * 1000;   // 20 seconds in milliseconds
        HttpConnectionParams.setConnectionTimeout(params, timeoutInterval);
        HttpConnectionParams.setSoTimeout(params, timeoutInterval);
        HttpConnectionParams.setTcpNoDelay(params, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }

    /**
     * Runs on the worker thread. contexts must hold at least one element, because contexts[0] is
     * read without a check. The Bundle gathers a result code under k (0 for success, -1 for
     * failure) and a message under l.
     */
    protected Pair<Integer, String> upload(Context... contexts) {
        mContext = contexts[0];

        Bundle bundle = new Bundle();
        ExternalLogger.i(mContext, CLASS_TAG, "4036");

        if (StringUtils.isNullOrWhiteSpace(this.filePath)
                || StringUtils.isNullOrWhiteSpace(this.fileKey)
                || StringUtils.isNullOrWhiteSpace(this.fileName)) {
            ExternalLogger.e(mContext, CLASS_TAG, "Invalid input params");
            bundle.putInt("k", -1);
            bundle.putString("l", "Invalid input params");
        }
        try {
            Pair<String, String> userCredentials = SettingsUtils.getUserCredentials(mContext);
            HTTPAuthenticator authenticator = new HTTPAuthenticator(userCredentials.first, userCredentials.second);
            // Location permission only counts for types 1, 2, 3 and 5; type 4 and any other value
            // pass false to the connection check. If no connection is possible, the method returns
            // before any request is made and no stored status changes.
            boolean isLocationReq = (uploadType == 1 || uploadType == 5
                    || uploadType == 2 || uploadType == 3)?
                    SettingsUtils.isLocationPermitted(mContext) : false;
            if (! HTTPUtils.isHTTPConnectionPossible(mContext, isLocationReq))
                return new Pair<>(0, "Unknown Error");

            String urlStr = SettingsUtils.getServiceBaseUrl(mContext) + "/";

            // Example: with base B, type 2 and file name "trip 1.txt", the URL is
            // B/upload?ft=2&fn=trip+1.txt, because URLEncoder turns spaces into +.
            String url = urlStr + String.format("upload?ft=%s&fn=%s", String.valueOf(uploadType), URLEncoder.encode(fileName, "UTF-8"));
            File javaFile = new File(this.filePath);

            DefaultHttpClient client = createHttpClient();
            HttpClientParams.setCookiePolicy(client.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
            HttpPost request = new HttpPost(url);
            // The header value is the Base64 of user:password taken from the authenticator.
            // NO_WRAP keeps the encoding on one line, since a line break inside a header value
            // would break the request.
            String base64EncodedCredentials = Base64.encodeToString((authenticator.getUserName() + ":" + authenticator.getPassword()).getBytes(),
                    Base64.NO_WRAP);
            request.addHeader("Authorization", "Basic " + base64EncodedCredentials);

            // A length of -1 marks the size as unknown. Chunked transfer streams the file from
            // disk without reading it all into memory first.
            InputStreamEntity reqEntity = new InputStreamEntity(new FileInputStream(javaFile), -1);
            reqEntity.setContentType("text/plain");
            reqEntity.setChunked(true);
            request.setEntity(reqEntity);
            // Blocks until the response arrives or a 20-second timeout throws; the outer catch
            // turns that exception into a failure result.
            HttpResponse response = client.execute(request);

            boolean retVal = false;

            if (response != null)
                retVal = (response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200);
            String response_message = null;
            if (!retVal){
                // For a non-200 response, only the first line of the body is read. It serves
                // solely as the message in the warning logs below.
                response_message = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent(), "UTF-8")).readLine();
            }else{
                ExternalLogger.d(mContext, CLASS_TAG, "else retVal=" + retVal);
                // The full body of a 200 response is read and parsed into JourneyFilePayload.
                // Malformed JSON is logged and leaves serverResult null.
                String resultString = StringUtils.convertStreamToString(mContext, response.getEntity().getContent(), StringUtils.DEFAULT_STREAM_ENCODING);
                ExternalLogger.d(mContext, CLASS_TAG, "resultString=" + resultString);

                try {
                    Gson gson = new Gson();
                    try {
                        this.serverResult = gson.fromJson(resultString, JourneyFilePayload.class);
                    } catch (JsonSyntaxException ex) {
                        ExternalLogger.e(mContext, "resultString:" + resultString);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // A 200 status is not enough: the payload must also parse and report result code
                // 1. A body with any other code, or malformed JSON, takes the failure branch of
                // the switch.
                retVal = (serverResult != null && serverResult.getResultCode() == 1);

                if (serverResult != null) {
                    int trailerResultCode = serverResult.getResultCode();
                    // Every parsed result code goes to LogoutHandler together with the active user
                    // id, on success and failure alike. Its boolean result is only logged here.
                    boolean isInvalid = LogoutHandler.clearUserData(mContext, trailerResultCode, UserStore.getActiveUserId(mContext));
                    if (isInvalid)
                        ExternalLogger.w(mContext, CLASS_TAG, "4037");
                }

            }
            String errorInfo = null;

            switch (uploadType){
                case 1: // JOURNEY
                    if (retVal) {
                        ExternalLogger.d(mContext, CLASS_TAG, "Journey ID " + this.itemId + " marked as sent");
                        Journey journey = serverResult.getJourney();
                        if (journey != null) {
                            // The server's journey status decides the local action. Status 1 saves
                            // the returned journey and broadcasts a list refresh. Status -40 with
                            // invalid reason 6 saves it with role UNKNOWN and broadcasts; -40 with
                            // any other reason deletes it. Status -37 sets local status 3 and
                            // calls markJourneyUpdated with 0. Statuses -45 and -999 delete it,
                            // and any other status is only logged.
                            if (journey.getStatus() == 1L) {
                                JourneyStore.saveJourney(mContext, journey);

                                Intent intent = new Intent("com.zalveria.android.vanguard.broadcast_refresh_journey_list");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else if (journey.getStatus() == -40L){
                                if (journey.getInvalidReasonEnum() == 6) {
                                    journey.setUserRole(JourneyStore.JourneyType.UNKNOWN.getValue());
                                    JourneyStore.saveJourney(mContext, journey);

                                    Intent intent = new Intent("com.zalveria.android.vanguard.broadcast_refresh_journey_list");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                } else {
                                    ExternalLogger.d(mContext, CLASS_TAG, "Invalid journey. Invalid reason code:" + journey.getInvalidReasonEnum());
                                    JourneyStore.deleteJourney(mContext, journey.getPhoneJourneyId());
                                }
                            } else if (journey.getStatus() == -37L) {
                                JourneyStore.updateJourneyStatus(mContext, 3, journey.getPhoneJourneyId());
                                JourneyStore.markJourneyUpdated(mContext, 0L);
                            } else if (journey.getStatus() == -45L
                                    || journey.getStatus() == -999L) {
                                ExternalLogger.d(mContext, CLASS_TAG, "4035");
                                JourneyStore.deleteJourney(mContext, journey.getPhoneJourneyId());
                            } else {
                                ExternalLogger.d(mContext, CLASS_TAG,
                                        "No implement with the status=" + journey.getStatus());
                            }
                        } else {
                            ExternalLogger.d(mContext, CLASS_TAG, "Journey object is null");
                        }
                    } else {
                        // On failure, the journey identified by itemId rather than by a
                        // server-returned id is set back to status 3, and markJourneyUpdated is
                        // called with 0.
                        JourneyStore.updateJourneyStatus(mContext, 3, this.itemId);
                        JourneyStore.markJourneyUpdated(mContext, 0L);

                        errorInfo = String.format("Journey ID %s failed to send, changed back to status JOURNEY_STATUS_COMPLETE. Response Code: %s, Message: %s, URL: %s",
                                String.valueOf(this.itemId), response.getStatusLine().getStatusCode(), response_message, url);
                        ExternalLogger.w(mContext, CLASS_TAG, errorInfo);
                    }
                    break;
                case 2: // DOCUMENT
                    if (retVal) {
                        // A sent document gets status 21 and its local file is removed. On failure
                        // it goes back to status 19 with timestamp 0, and the file is kept.
                        DocumentStorage.updateStatus(mContext, (int) this.itemId, 21);
                        // Remove document file from local storage.
                        javaFile.delete();
                        ExternalLogger.d(mContext, CLASS_TAG, "Document ID " + this.itemId + " marked as sent");
                    } else {
                        DocumentStorage.updateStatus(mContext, (int) this.itemId, 19);
                        DocumentStorage.updateTimestamp(mContext, (int) this.itemId, 0L);
                        errorInfo = String.format("Document ID %s failed to send, changed back to status DOC_STATUS_READY_TO_UPLOAD. Response Code: %s, Message: %s, URL: %s",
                                String.valueOf(this.itemId), response.getStatusLine().getStatusCode(), response_message, url);
                        ExternalLogger.w(mContext, CLASS_TAG, errorInfo);
                    }
                    break;
                case 3: // INCIDENT
                    if (retVal) {
                        // A sent incident gets status 5 and its archive is deleted. A failed one
                        // goes back to status 3 with timestamp 0.
                        IncidentStorage.setIncidentStatus(mContext, this.itemId, 5);
                        IncidentStorage.deleteArchive(mContext, this.itemId);
                        ExternalLogger.d(mContext, CLASS_TAG, "Incident ID " + this.itemId + " marked as sent");
                    } else {
                        IncidentStorage.setIncidentStatus(mContext, this.itemId, 3);
                        IncidentStorage.setIncidentTimestamp(mContext, this.itemId, 0L);
                        errorInfo = String.format("Incident ID %s failed to send, changed back to status INCIDENT_PROCESSED. Response Code: %s, Message: %s, URL: %s",
                                String.valueOf(this.itemId), response.getStatusLine().getStatusCode(), response_message, url);
                        ExternalLogger.w(mContext, CLASS_TAG, errorInfo);
                    }
                    break;
                case 4: // EVENTALERT
                    if (retVal) {
                        // A sent event alert is deleted outright. A failed one is set to status 2
                        // and its directory is deleted.
                        EventAlertStorage.deleteEventAlert(mContext, this.itemId);
                        ExternalLogger.d(mContext, CLASS_TAG, "Event Alert ID " + this.itemId + " sent and deleted");
                    } else {
                        EventAlertStorage.setStatus(mContext, this.itemId, 2);
                        EventAlertStorage.deleteEventAlertDirectory(mContext, this.itemId);
                        errorInfo = String.format("Event Alert ID %s failed to send, changed back to status EVENTALERT_PROCESSED. Response Code: %s, Message: %s, URL: %s",
                                String.valueOf(this.itemId), response.getStatusLine().getStatusCode(), response_message, url);
                        ExternalLogger.w(mContext, CLASS_TAG, errorInfo);
                    }
                    break;
                case 5: // LOG
                    // Log files are deleted whatever the outcome, so a log that failed to upload
                    // is not kept on disk.
                    if (retVal) {
                        ExternalLogger.d(mContext, CLASS_TAG, "Log ID " + this.itemId + " marked as sent");
                    } else {
                        ExternalLogger.w(mContext, CLASS_TAG, String.format("Log ID %s failed to send ",
                                String.valueOf(this.itemId), response.getStatusLine().getStatusCode(), response_message, url));
                    }
                    // Remove file from local storage.
                    javaFile.delete();
                    break;
            }

            // Records the final outcome in the bundle. When deleteFileOnSuccess is set, the file
            // at filePath is deleted after the per-type handling, and the result of that delete is
            // only logged.
            if (retVal) {
                bundle.putInt("k", 0);
                bundle.putString("l", "success");
                if (deleteFileOnSuccess) {
                    File file = new File(filePath);
                    if(file.delete()) {
                        ExternalLogger.i(mContext, CLASS_TAG, "SendHttpFileAsyncTask Success - file deleted!");
                    } else {
                        ExternalLogger.w(mContext, CLASS_TAG, "SendHttpFileAsyncTask Success - file failed to delete!");
                    }
                } else {
                    ExternalLogger.i(mContext, CLASS_TAG, "SendHttpFileAsyncTask Success");
                }
            } else {
                bundle.putInt("k", -1);
                bundle.putString("l", "fail");
                ExternalLogger.i(mContext, CLASS_TAG, "SendHttpFileAsyncTask failure");
            }

        } catch (Exception e) {
            // Any exception from the try block ends here, including timeouts, file errors and
            // runtime errors from the stores. It is logged, and the bundle records -1 with the
            // exception message. If the exception comes before the switch, no stored status is
            // changed.
            ExternalLogger.ex(mContext, CLASS_TAG, "HTTP Upload Error", e);
            bundle.putInt("k", -1);
            bundle.putString("l", e.getMessage());
        }

        return new Pair<>(0, "Unknown Error");
    }

    /**
     * AsyncTask entry point on the worker thread; all the work is delegated to upload.
     */
    @Override
    protected Pair<Integer, String> doInBackground(Context[] params) {
        return upload(params);
    }
}

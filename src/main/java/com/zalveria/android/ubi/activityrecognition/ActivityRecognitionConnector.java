/*
 * Receives the Google Play services connection events for the activity recognition client and
 * drives activity updates from them. Once the client connects, it asks the client's handler to
 * start updates sent to the client's PendingIntent. When the connection is suspended, it asks the
 * handler to stop them. It holds the LocationConnection that created it, which passes itself in so
 * the connector can reach its handler, API client and PendingIntent. Every event goes through
 * logEvent, which numbers lines with a counter shared by all instances.
 */
package com.zalveria.android.ubi.activityrecognition;

import android.content.Context;
import android.os.Bundle;

import com.zalveria.android.ubi.recognition.ConnectionEvents;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class ActivityRecognitionConnector implements ConnectionEvents,
                                                     GoogleApiClient.ConnectionCallbacks,
                                                     GoogleApiClient.OnConnectionFailedListener {
    /**
     * Process-wide counter shared by every instance; it is incremented before formatting, so the
     * first logged line is numbered 0001.
     */
    private static int logCount = 0;

    private Context mContext;
    private LocationConnection recognitionClient;

    public ActivityRecognitionConnector(Context context, LocationConnection client) {
        mContext = context;
        recognitionClient = client;
    }

    /**
     * The counter is zero-padded to four digits, so count 7 from this class yields "0007
     * ActivityRecognitionConnector: onConnected"; counts above 9999 simply print more digits.
     */
    static void logEvent(Context context, Class cls, String data) {
        logCount++;
        ExternalLogger.v(context,"GoogleActivityRecognitionConnector", String.format("%04d  %s: %s", logCount, cls.getSimpleName(), data));
    }

    static void logEvent(Context context, Object object, String data) {
        logEvent(context, object.getClass(), data);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        logEvent(mContext, this, "onConnected");
        logEvent(mContext, this, "connected to activity recognition client and start activity updates request ");
        ExternalLogger.d(mContext, "GoogleActivityRecognitionConnector", "connected to activity recognition client and start activity updates request ");
        // The API client must report connected before updates can be requested; the interval comes
        // from SettingsUtils.getTimeoutMillis and is passed through as the detection interval.
        if (recognitionClient != null && recognitionClient.isConnected()) {
            recognitionClient.getGeofenceHandler().startGeofence(recognitionClient,
                    SettingsUtils.getTimeoutMillis(),
                    recognitionClient.getPendingIntent());
        } else {
            logEvent(mContext, this, "Unable to start sampling due to disconnected API client");
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        logEvent(mContext, this, "onConnectionSuspended");
        // Removing updates needs a live connection, so a suspension reported after the client has
        // already dropped only logs the event.
        if (recognitionClient.isConnected()) {
            recognitionClient.getGeofenceHandler().stopGeofence(recognitionClient,
                    recognitionClient.getPendingIntent());
            ExternalLogger.d(mContext, "GoogleActivityRecognitionConnector", "Activity recognition updates has been removed . ");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

}

/*
 * Implements GeofenceHandler by requesting and removing Google activity recognition updates. Both
 * methods cast the connection's getLocationSource() to GoogleApiClient, so the LocationConnection
 * must be backed by one, as GoogleRecognitionClient is. That client must also be connected when
 * either method runs.
 */
package com.zalveria.android.ubi.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;

import com.zalveria.android.ubi.recognition.GeofenceHandler;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

public class ActivityRecognitionRequester implements GeofenceHandler {

    private Context mContext;

    public ActivityRecognitionRequester(Context context) {
        mContext = context;
    }

    /**
     * timeoutMillis is the detection interval in milliseconds; recognition results arrive through
     * pendingIntent rather than through this object.
     */
    public void startGeofence(LocationConnection recognitionClient,
                              long timeoutMillis,
                              PendingIntent pendingIntent) {
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                (GoogleApiClient) recognitionClient.getLocationSource(),
                timeoutMillis,
                pendingIntent);
        ExternalLogger.d(mContext, "GoogleActivityRecognitionImpl", "Activity recognition updates has started . ");
    }

    /**
     * The PendingIntent must match the one used in startGeofence so the platform can find the
     * request to remove.
     */
    public void stopGeofence(LocationConnection recognitionClient,
                             PendingIntent pendingIntent) {
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                (GoogleApiClient) recognitionClient.getLocationSource(),
                pendingIntent);
        ExternalLogger.d(mContext, "GoogleActivityRecognitionImpl", "Activity recognition updates has stopped . ");
    }

}

/* Plain stand-in for Google Play services' activity recognition API (closed SDK): there is no recognition engine, so no updates ever come. */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public class ActivityRecognition {

    public static final Object API = new Object();

    public static final Api ActivityRecognitionApi = new Api();

    public static class Api {
        public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        }

        public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        }
    }
}

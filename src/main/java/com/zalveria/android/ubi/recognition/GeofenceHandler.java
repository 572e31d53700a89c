/*
 * Starts and stops fence-based tracking on a connection, with results reported through the given
 * PendingIntent.
 */
package com.zalveria.android.ubi.recognition;

import android.app.PendingIntent;

public interface GeofenceHandler {

    public void startGeofence(LocationConnection connection, long interval, PendingIntent pi);

    public void stopGeofence(LocationConnection connection, PendingIntent pi);

}

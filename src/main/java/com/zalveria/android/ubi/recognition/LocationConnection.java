/*
 * Wraps a location backend, exposing its source object, geofence handler, PendingIntent and
 * connect/disconnect lifecycle.
 */
package com.zalveria.android.ubi.recognition;

import android.app.PendingIntent;

public interface LocationConnection {

    GeofenceHandler getGeofenceHandler();

    Object getLocationSource();

    PendingIntent getPendingIntent();

    void connect();

    void disconnect();

    boolean isConnected();

}

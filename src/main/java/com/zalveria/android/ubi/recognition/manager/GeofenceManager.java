/*
 * createParams builds the params that addGeofence places, and stopAll removes them.
 */
package com.zalveria.android.ubi.recognition.manager;

public interface GeofenceManager {

    void addGeofence(GeofenceParams params, GeofenceEventListener listener);

    void stopAll();

    GeofenceParams createParams();
}

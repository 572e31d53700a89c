/*
 * Callback that receives a geofence's params once the manager has placed it.
 */
package com.zalveria.android.ubi.recognition.manager;

public interface GeofenceAddListener {
    void onAdded(GeofenceParams params);
}

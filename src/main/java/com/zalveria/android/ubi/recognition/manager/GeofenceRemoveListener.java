/*
 * Callback that receives a geofence's params when the manager removes it.
 */
package com.zalveria.android.ubi.recognition.manager;

public interface GeofenceRemoveListener {
    void onRemoved(GeofenceParams params);
}

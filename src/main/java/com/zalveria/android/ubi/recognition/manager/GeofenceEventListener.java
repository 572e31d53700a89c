/*
 * Fence-crossing callbacks; GeofenceManagerImpl removes the fence only when onExit returns true.
 */
package com.zalveria.android.ubi.recognition.manager;

import android.location.Location;

public interface GeofenceEventListener {
    boolean onEnter(GeofenceParams fence, Location location);
    boolean onExit(GeofenceParams fence, Location location);
}

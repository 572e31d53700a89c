/*
 * Mutable holder for one fence's id, radius, expiration and interval, filled in by
 * ActivityGeofenceHandler before GeofenceManagerImpl places the fence.
 */
package com.zalveria.android.ubi.recognition.manager;

public abstract class GeofenceParams {
    private String id;
    private double radius;
    private long expiration;
    private long interval;

    public void setExpiration(long time) {
        expiration = time;
    }

    /**
     * The value is in milliseconds, and GeofenceManagerImpl passes it as the minimum time between
     * location updates.
     */
    public void setInterval(long time) {
        interval = time;
    }

    public long getInterval() {
        return this.interval;
    }

    public double getRadius() {
        return this.radius;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}

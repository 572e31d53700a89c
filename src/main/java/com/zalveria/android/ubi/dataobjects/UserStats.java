/*
 * Plain mutable record of one user's driving totals: brake and acceleration counts, event count,
 * duration in milliseconds and a last-update time, keyed by an int user id. Values are stored as
 * given, with no derivation or checks.
 */
package com.zalveria.android.ubi.dataobjects;

public class UserStats
{
    private int userId;

    private int brakeCount;
    private int accelCount;

    /**
     * durationMillis is a long, while the counters are ints that start at 0 until set.
     */
    private long durationMillis;
    /**
     * lastUpdateTime can be set but has no getter in this class.
     */
    private long lastUpdateTime;

    private int eventCount;

    public int getBrakeCount() {
        return this.brakeCount;
    }

    public int getAccelCount() {
        return this.accelCount;
    }

    public int getUserId() {
        return this.userId;
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }

    public int getEventCount() {
        return this.eventCount;
    }

    public void setBrakeCount(int brakeCount) {
        this.brakeCount = brakeCount;
    }

    public void setAccelCount(int accelCount) {
        this.accelCount = accelCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}

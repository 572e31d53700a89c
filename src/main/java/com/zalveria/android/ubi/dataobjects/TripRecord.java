/*
 * Plain mutable record of one trip: id, owning user id, title and description, start and end
 * times, a single coordinate pair, distance in kilometres, a point count, a score value and a
 * status. Each field has a getter and setter that store or return it unchanged, so unset fields
 * read as 0, 0.0 or null.
 */
package com.zalveria.android.ubi.dataobjects;

public class TripRecord
{
    private long id;
    private int userId;
    private String title;
    private String description;

    /**
     * Nothing checks that endTime is not before startTime; any duration derived from them can be
     * negative if the setters are fed out of order.
     */
    private long startTime;
    private long endTime;

    /**
     * Only one coordinate pair is kept per trip; its default of 0.0, 0.0 cannot be told apart from
     * a real position at that point.
     */
    private double latitude;
    private double longitude;

    /**
     * distanceKm and pointCount are independent; setting one does not update the other.
     */
    private double distanceKm;
    private int pointCount;

    /**
     * scoreValue and status are plain ints with no range check here.
     */
    private int scoreValue;
    private int status;

    public double getDistanceKm()
    {
        return distanceKm;
    }

    public int getPointCount()
    {
        return pointCount;
    }

    public int getScoreValue()
    {
        return scoreValue;
    }

    public int getStatus()
    {
        return status;
    }

    public int getUserId()
    {
        return userId;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDistanceKm(double distanceKm)
    {
        this.distanceKm = distanceKm;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public void setPointCount(int pointCount)
    {
        this.pointCount = pointCount;
    }

    public void setScoreValue(int scoreValue)
    {
        this.scoreValue = scoreValue;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public long getId()
    {
        return id;
    }
}

/*
 * Plain mutable record of a saved place: numeric id, timestamps, code, name, label, address,
 * coordinates, status and version, each set and read through its own accessor. Nothing is computed
 * or checked, so fields that are never set keep Java defaults (0, 0.0 or null).
 */
package com.zalveria.android.ubi.dataobjects;

public class PlaceRecord
{
    private long id;
    private long timestamp;
    private String code;
    private String name;
    private String label;
    private String address;
    /**
     * createdTime is separate from timestamp and is set on its own; nothing here keeps the two
     * consistent.
     */
    private long createdTime;

    /**
     * Both coordinates default to 0.0, so a place whose coordinates were never set reads as
     * latitude 0, longitude 0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    private int status;
    private int version;

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getName()
    {
        return name;
    }

    public String getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    public String getAddress()
    {
        return address;
    }

    public long getCreatedTime()
    {
        return createdTime;
    }

    public long getId()
    {
        return id;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public int getStatus()
    {
        return status;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setCreatedTime(long createdTime)
    {
        this.createdTime = createdTime;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}

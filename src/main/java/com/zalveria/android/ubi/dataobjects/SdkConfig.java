/*
 * Plain mutable record of SDK state: integer status codes for login, URL, recording, log upload
 * and journey upload, plus a retry count, a sync interval, the last sync time and a server
 * timestamp. It only stores values through its setters; nothing is derived or validated.
 */
package com.zalveria.android.ubi.dataobjects;

public class SdkConfig
{
    /**
     * The status fields start at 0 until set; the meaning of each code is not defined in this
     * class.
     */
    private int sdkLoginStatus;
    private int sdkUbiUrlStatus;
    private int sdkRecordStatus;
    private int sdkUploadLogsStatus;
    private int sdkUploadJourneyStatus;
    /**
     * retryCount is stored as given; nothing here bounds or increments it.
     */
    private int retryCount;

    /**
     * Interval and sync time are longs with no rule tying them together, so callers must keep
     * their units consistent with each other.
     */
    private long sdkSyncIntervalLength;
    private long lastSyncTime;

    private long serverTimeStamp;

    public long getLastSyncTime()
    {
        return lastSyncTime;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public int getSdkLoginStatus()
    {
        return sdkLoginStatus;
    }

    public long getSdkSyncIntervalLength()
    {
        return sdkSyncIntervalLength;
    }

    public void setLastSyncTime(long lastSyncTime)
    {
        this.lastSyncTime = lastSyncTime;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setSdkLoginStatus(int sdkLoginStatus)
    {
        this.sdkLoginStatus = sdkLoginStatus;
    }

    public void setSdkRecordStatus(int sdkRecordStatus)
    {
        this.sdkRecordStatus = sdkRecordStatus;
    }

    public void setSdkSyncIntervalLength(long sdkSyncIntervalLength)
    {
        this.sdkSyncIntervalLength = sdkSyncIntervalLength;
    }

    public void setSdkUbiUrlStatus(int sdkUbiUrlStatus)
    {
        this.sdkUbiUrlStatus = sdkUbiUrlStatus;
    }

    public void setSdkUploadJourneyStatus(int sdkUploadJourneyStatus)
    {
        this.sdkUploadJourneyStatus = sdkUploadJourneyStatus;
    }

    public void setSdkUploadLogsStatus(int sdkUploadLogsStatus)
    {
        this.sdkUploadLogsStatus = sdkUploadLogsStatus;
    }

    public void setServerTimeStamp(long serverTimeStamp)
    {
        this.serverTimeStamp = serverTimeStamp;
    }
}

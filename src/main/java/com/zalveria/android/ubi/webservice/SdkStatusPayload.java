/*
 * Extends BaseResponse with several SDK status codes, a sync interval length and a server
 * timestamp, each exposed to Gson so they can be filled from or written to JSON. The class only
 * stores values: it does not validate codes, convert units or relate the fields to one another, so
 * any meaning is given by the callers of the getters.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class SdkStatusPayload extends BaseResponse
{

    /**
     * Every int and long here defaults to 0, which is also what remains when Gson reads JSON that
     * omits the field.
     */
    @Expose
    private int sdkLoginStatus;
    @Expose
    private int sdkRecordStatus;
    @Expose
    private long sdkSyncIntervalLength;
    @Expose
    private int sdkUbiUrlStatus;
    @Expose
    private int sdkUploadJourneyStatus;
    @Expose
    private int sdkUploadLogsStatus;
    @Expose
    private long serverTimeStamp;

    public int getSdkLoginStatus()
    {
        return sdkLoginStatus;
    }

    public int getSdkRecordStatus()
    {
        return sdkRecordStatus;
    }

    public long getSdkSyncIntervalLength()
    {
        return sdkSyncIntervalLength;
    }

    public int getSdkUbiUrlStatus()
    {
        return sdkUbiUrlStatus;
    }

    public int getSdkUploadJourneyStatus()
    {
        return sdkUploadJourneyStatus;
    }

    public int getSdkUploadLogsStatus()
    {
        return sdkUploadLogsStatus;
    }

    public long getServerTimeStamp()
    {
        return serverTimeStamp;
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

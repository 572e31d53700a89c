/*
 * Carries an application id, an application key and a client id as a plain mutable holder. Each
 * field is marked with Gson's @Expose, so a Gson instance that skips unexposed fields still reads
 * and writes all three.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class ApiCredentials
{
    @Expose
    private int appID;
    @Expose
    private String appKey;
    @Expose
    private int clientId;

    public int getAppID()
    {
        return appID;
    }

    public String getAppKey()
    {
        return appKey;
    }

    public int getClientId()
    {
        return clientId;
    }

    public void setAppID(int appID)
    {
        this.appID = appID;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }

    public void setClientId(int clientId)
    {
        this.clientId = clientId;
    }
}

/*
 * Carries a client's identifying values as a Gson data object whose five fields are all @Expose,
 * each with a plain getter and setter and no checks.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class ClientInfo {
    @Expose
    private String extData;
    /**
     * clientId is a primitive int, so it reads 0 when absent from the JSON, while the String
     * fields read null.
     */
    @Expose
    private int clientId;
    @Expose
    private String deviceId;
    @Expose
    private String appKey;
    @Expose
    private String cuId;
    
    public String getExtData() {
        return extData;
    }
    
    public int getClientId() {
        return clientId;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public String getAppKey() {
        return appKey;
    }
    
    public String getCuId() {
        return cuId;
    }
    
    public void setExtData(String extData) {
        this.extData = extData;
    }
    
    public void setClientId(int clientId) {
        this.clientId = clientId;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    
    public void setCuId(String cuId) {
        this.cuId = cuId;
    }
}

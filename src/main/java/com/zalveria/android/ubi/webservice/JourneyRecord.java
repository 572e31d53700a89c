/*
 * Wraps a single Journey in a BaseResponse so that Gson can read it from the journey key.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class JourneyRecord extends BaseResponse {
    @Expose
    private Journey journey;
    
    public Journey getJourney() {
        return journey;
    }
    
    public void setJourney(Journey journey) {
        this.journey = journey;
    }
}

/*
 * Extends BaseResponse with a File and a Journey, both exposed to Gson; callers set and read them
 * through the accessors, and nothing here checks either value for null.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.io.File;

public class JourneyFilePayload extends BaseResponse
{
    @Expose
    private File fileName;
    @Expose
    private Journey journey;

    public File getFileName()
    {
        return fileName;
    }

    public Journey getJourney()
    {
        return journey;
    } 

    public void setFileName(File fileName)
    {
        this.fileName = fileName;
    }

    public void setJourney(Journey journey)
    {
        this.journey = journey;
    }
}

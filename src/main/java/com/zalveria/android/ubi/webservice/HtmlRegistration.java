/*
 * Extends BaseResponse with HTML registration data held as strings and reached through plain
 * getters and setters.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class HtmlRegistration extends BaseResponse {
    @Expose
    private String guid;
    @Expose
    private String html;
    private String registTime;
    @Expose
    private String ut;

    public String getGuid() {
        return guid;
    }

    public String getHtml() {
        return html;
    }

    public String getRegistTime() {
        return registTime;
    }

    public String getUt() {
        return ut;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }
}

/*
 * Holds one credential entry as a string id and the URL of its image or file, and is the element
 * type of Mycardbean's credentials list. Both fields start null until their setters are called.
 */
package com.eldevan.gstc.bean;

import java.io.Serializable;

public class MycredentialsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String credentialsUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCredentialsUrl() {
        return credentialsUrl;
    }

    public void setCredentialsUrl(String credentialsUrl) {
        this.credentialsUrl = credentialsUrl;
    }

    @Override
    public String toString() {
        return "MycredentialsBean [id=" + id + ", credentialsUrl="
                + credentialsUrl + "]";
    }

}

/*
 * Holds a user role code, a phone journey id and a user token for one journey session, all exposed
 * to Gson. The role is a bare int with no range enforced here, so any value set is kept.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class JourneyUserSession
{
    @Expose
    private int journeyUserRole;
    @Expose
    private long phoneJourneyId;
    @Expose
    private String userToken;

    public int getJourneyUserRole()
    {
        return journeyUserRole;
    }

    public long getPhoneJourneyId()
    {
        return phoneJourneyId;
    }

    public String getUserToken()
    {
        return userToken;
    }

    public void setJourneyUserRole(int journeyUserRole)
    {
        this.journeyUserRole = journeyUserRole;
    }

    public void setPhoneJourneyId(long phoneJourneyId)
    {
        this.phoneJourneyId = phoneJourneyId;
    }

    public void setUserToken(String userToken)
    {
        this.userToken = userToken;
    }
}

/*
 * Carries one renewal record as four text fields: a count, a date, a status and a message. It can
 * be built empty and filled by setters, or built at once with all four values, and toString prints
 * them for logging.
 */
package com.eldevan.gstc.bean;

public class RenewalInsuranceBean {


    /**
     * The count is stored as text, so compared as text "10" comes before "9" unless it is parsed
     * first.
     */
    private String renewalCount ;
    private String renewalDate ;
    private String renewalStatus ;
    private String renewlMessage ;


    @Override
    public String toString() {
        return "RenewalInsuranceBean{" +
                "renewalCount='" + renewalCount + '\'' +
                ", renewalDate='" + renewalDate + '\'' +
                ", renewalStatus='" + renewalStatus + '\'' +
                ", renewlMessage='" + renewlMessage + '\'' +
                '}';
    }

    public RenewalInsuranceBean() {
    }

    /**
     * All four arguments are Strings assigned by position, so two swapped arguments compile
     * without error.
     */
    public RenewalInsuranceBean(String renewalCount, String renewalDate, String renewalStatus, String renewlMessage) {
        this.renewalCount = renewalCount;
        this.renewalDate = renewalDate;
        this.renewalStatus = renewalStatus;
        this.renewlMessage = renewlMessage;
    }

    public String getRenewalCount() {
        return renewalCount;
    }

    public void setRenewalCount(String renewalCount) {
        this.renewalCount = renewalCount;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public void setRenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public String getRenewalStatus() {
        return renewalStatus;
    }

    public void setRenewalStatus(String renewalStatus) {
        this.renewalStatus = renewalStatus;
    }

    /**
     * The accessor names keep the field's spelling renewlMessage, so renaming the field means
     * renaming this getter and its setter too, to keep them matched.
     */
    public String getRenewlMessage() {
        return renewlMessage;
    }

    public void setRenewlMessage(String renewlMessage) {
        this.renewlMessage = renewlMessage;
    }
}

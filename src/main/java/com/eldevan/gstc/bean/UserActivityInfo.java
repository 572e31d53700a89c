/*
 * Records one user-activity log entry as seventeen text fields. They cover who acted (user, role,
 * organization, channel), when and from which system, the parent and child category, the clicked
 * object's id, name and URL, phone details, app version, and a log type and payload. The entry is
 * built empty and filled by setters, or all at once by the seventeen-argument constructor. No
 * value is validated or converted, and toString prints every field.
 */
package com.eldevan.gstc.bean;

/**
 * 用户行为日志记录    实体类 UserActivityInfo
 */

public class UserActivityInfo {

    /**
     * Field names are upper case with underscores, and the accessors keep that form, as in
     * getUSER_CODE; renaming a field means renaming its accessor pair too.
     */
    private String USER_CODE;
    private String ROLE_TYPE;
    private String ORG_CODE;
    private String CHANNEL_CODE;
    /**
     * The click time is plain text with no format enforced, so whoever writes it and whoever reads
     * it must agree on its layout.
     */
    private String CLICK_TIME;
    private String SYS_SOURCE;
    private String PARENT_TYPE;
    private String CHILD_TYPE;
    private String CLICK_OBJECT_ID;
    private String CLICK_OBJECT_NAME;
    private String CLICK_OBJECT_URL;
    private String PHONE_TYPE;
    private String PHONE_INFO;
    private String PHONE_SYS_VER;
    private String APP_VER;
    private String LOG_TYPE;
    private String LOG_INFO;


    /**
     * Leaves all seventeen fields null until the setters fill them.
     */
    public UserActivityInfo() {

    }


    /**
     * Parameters map one-to-one onto the fields in declaration order. Since every one is a String,
     * two swapped arguments compile and only show up as mislabelled data, so call sites must be
     * matched against this order.
     */
    public UserActivityInfo(String USER_CODE, String ROLE_TYPE, String ORG_CODE, String CHANNEL_CODE, String CLICK_TIME, String SYS_SOURCE, String PARENT_TYPE, String CHILD_TYPE, String CLICK_OBJECT_ID, String CLICK_OBJECT_NAME, String CLICK_OBJECT_URL, String PHONE_TYPE, String PHONE_INFO, String PHONE_SYS_VER, String APP_VER, String LOG_TYPE, String LOG_INFO) {
        this.USER_CODE = USER_CODE;
        this.ROLE_TYPE = ROLE_TYPE;
        this.ORG_CODE = ORG_CODE;
        this.CHANNEL_CODE = CHANNEL_CODE;
        this.CLICK_TIME = CLICK_TIME;
        this.SYS_SOURCE = SYS_SOURCE;
        this.PARENT_TYPE = PARENT_TYPE;
        this.CHILD_TYPE = CHILD_TYPE;
        this.CLICK_OBJECT_ID = CLICK_OBJECT_ID;
        this.CLICK_OBJECT_NAME = CLICK_OBJECT_NAME;
        this.CLICK_OBJECT_URL = CLICK_OBJECT_URL;
        this.PHONE_TYPE = PHONE_TYPE;
        this.PHONE_INFO = PHONE_INFO;
        this.PHONE_SYS_VER = PHONE_SYS_VER;
        this.APP_VER = APP_VER;
        this.LOG_TYPE = LOG_TYPE;
        this.LOG_INFO = LOG_INFO;
    }


    @Override
    public String toString() {
        // Fields appear in declaration order as NAME=value, with unset ones shown as "null".
        return "UserActivityInfo [USER_CODE=" + USER_CODE + ", ROLE_TYPE=" + ROLE_TYPE + ", ORG_CODE=" + ORG_CODE + ", CHANNEL_CODE=" + CHANNEL_CODE + ", CLICK_TIME=" + CLICK_TIME + ", SYS_SOURCE=" + SYS_SOURCE + ", PARENT_TYPE=" + PARENT_TYPE + ", CHILD_TYPE=" + CHILD_TYPE + ", CLICK_OBJECT_ID=" + CLICK_OBJECT_ID + ", CLICK_OBJECT_NAME=" + CLICK_OBJECT_NAME + ", CLICK_OBJECT_URL=" + CLICK_OBJECT_URL + ", PHONE_TYPE=" + PHONE_TYPE + ", PHONE_INFO=" + PHONE_INFO + ", PHONE_SYS_VER=" + PHONE_SYS_VER + ", APP_VER=" + APP_VER + ", LOG_TYPE=" + LOG_TYPE + ", LOG_INFO=" + LOG_INFO + "]";
    }


    public String getUSER_CODE() {
        return USER_CODE;
    }

    public void setUSER_CODE(String USER_CODE) {
        this.USER_CODE = USER_CODE;
    }

    public String getROLE_TYPE() {
        return ROLE_TYPE;
    }

    public void setROLE_TYPE(String ROLE_TYPE) {
        this.ROLE_TYPE = ROLE_TYPE;
    }

    public String getORG_CODE() {
        return ORG_CODE;
    }

    public void setORG_CODE(String ORG_CODE) {
        this.ORG_CODE = ORG_CODE;
    }

    public String getCHANNEL_CODE() {
        return CHANNEL_CODE;
    }

    public void setCHANNEL_CODE(String CHANNEL_CODE) {
        this.CHANNEL_CODE = CHANNEL_CODE;
    }

    public String getCLICK_TIME() {
        return CLICK_TIME;
    }

    public void setCLICK_TIME(String CLICK_TIME) {
        this.CLICK_TIME = CLICK_TIME;
    }

    public String getSYS_SOURCE() {
        return SYS_SOURCE;
    }

    public void setSYS_SOURCE(String SYS_SOURCE) {
        this.SYS_SOURCE = SYS_SOURCE;
    }

    public String getPARENT_TYPE() {
        return PARENT_TYPE;
    }

    public void setPARENT_TYPE(String PARENT_TYPE) {
        this.PARENT_TYPE = PARENT_TYPE;
    }

    public String getCHILD_TYPE() {
        return CHILD_TYPE;
    }

    public void setCHILD_TYPE(String CHILD_TYPE) {
        this.CHILD_TYPE = CHILD_TYPE;
    }

    /**
     * The clicked object's id, name and URL are set independently, so nothing here keeps them
     * consistent with one another.
     */
    public String getCLICK_OBJECT_ID() {
        return CLICK_OBJECT_ID;
    }

    public void setCLICK_OBJECT_ID(String CLICK_OBJECT_ID) {
        this.CLICK_OBJECT_ID = CLICK_OBJECT_ID;
    }

    public String getCLICK_OBJECT_NAME() {
        return CLICK_OBJECT_NAME;
    }

    public void setCLICK_OBJECT_NAME(String CLICK_OBJECT_NAME) {
        this.CLICK_OBJECT_NAME = CLICK_OBJECT_NAME;
    }

    public String getCLICK_OBJECT_URL() {
        return CLICK_OBJECT_URL;
    }

    public void setCLICK_OBJECT_URL(String CLICK_OBJECT_URL) {
        this.CLICK_OBJECT_URL = CLICK_OBJECT_URL;
    }

    public String getPHONE_TYPE() {
        return PHONE_TYPE;
    }

    public void setPHONE_TYPE(String PHONE_TYPE) {
        this.PHONE_TYPE = PHONE_TYPE;
    }

    public String getPHONE_INFO() {
        return PHONE_INFO;
    }

    public void setPHONE_INFO(String PHONE_INFO) {
        this.PHONE_INFO = PHONE_INFO;
    }

    /**
     * PHONE_SYS_VER and APP_VER are free text. Comparing versions requires the caller to parse
     * them, because compared as text "10" orders before "9".
     */
    public String getPHONE_SYS_VER() {
        return PHONE_SYS_VER;
    }

    public void setPHONE_SYS_VER(String PHONE_SYS_VER) {
        this.PHONE_SYS_VER = PHONE_SYS_VER;
    }

    public String getAPP_VER() {
        return APP_VER;
    }

    public void setAPP_VER(String APP_VER) {
        this.APP_VER = APP_VER;
    }

    public String getLOG_TYPE() {
        return LOG_TYPE;
    }

    public void setLOG_TYPE(String LOG_TYPE) {
        this.LOG_TYPE = LOG_TYPE;
    }

    /**
     * LOG_INFO is a String with no length limit or format applied here, so its content is whatever
     * the caller stored.
     */
    public String getLOG_INFO() {
        return LOG_INFO;
    }

    public void setLOG_INFO(String LOG_INFO) {
        this.LOG_INFO = LOG_INFO;
    }
}

/*
 * Holds one profile card as strings, covering contact details, identity number, organisation,
 * team, rank, level, performance, experience and honours, together with a list of
 * MycredentialsBean entries. Only the implicit no-argument constructor exists, so every value is
 * filled through setters and starts null until then. toString renders every field and passes the
 * list's rendering to List.toString, which calls each MycredentialsBean.toString. The default
 * ArrayList and its element type are both Serializable, so a card and its credentials can be
 * serialized together.
 */
package com.eldevan.gstc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mycardbean implements Serializable {

    /**
     * Fixed at 1, so adding or removing fields does not by itself change the stream identity.
     * Objects written before such a change still load, and any new fields are left at their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    private String address;

    private String birthday;

    private String createdDate;

    private String email;

    private String experience;

    private String honour;

    private String idCardNo;

    private String levelCode;

    private String mobilePhone;

    private String mobilePhoneBak;

    private String orgName;

    private String performance;

    private String photoUrl;

    private String rankName;

    private String salesmenNo;

    private String teamCode;

    private String userName;

    /**
     * Starts as an empty ArrayList, so getCredentialsList returns a non-null list unless
     * setCredentialsList has been passed null.
     */
    private List<MycredentialsBean> credentialsList = new ArrayList<MycredentialsBean>();



    public String getAddress() {
        return address;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSalesmenNo() {
        return salesmenNo;
    }

    public void setSalesmenNo(String salesmenNo) {
        this.salesmenNo = salesmenNo;
    }

    public String getMobilePhoneBak() {
        return mobilePhoneBak;
    }

    public void setMobilePhoneBak(String mobilePhoneBak) {
        this.mobilePhoneBak = mobilePhoneBak;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHonour() {
        return honour;
    }

    public void setHonour(String honour) {
        this.honour = honour;
    }

    /**
     * Returns the bean's own list, not a copy, so adding or removing entries on the result changes
     * this card directly.
     */
    public List<MycredentialsBean> getCredentialsList() {
        return credentialsList;
    }

    /**
     * Stores the given reference as is and accepts null. Later changes the caller makes to that
     * list show up in this bean, and getCredentialsList then returns null if null was passed.
     */
    public void setCredentialsList(List<MycredentialsBean> credentialsList) {
        this.credentialsList = credentialsList;
    }

    /**
     * rankName is printed near the end rather than in declaration order. credentialsList prints
     * through List.toString, which yields one MycredentialsBean.toString per element, or "[]" when
     * the list is empty.
     */
    @Override
    public String toString() {
        return "Mycardbean{" +
                "address='" + address + '\'' +
                ", birthday='" + birthday + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", email='" + email + '\'' +
                ", experience='" + experience + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", levelCode='" + levelCode + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", orgName='" + orgName + '\'' +
                ", performance='" + performance + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", salesmenNo='" + salesmenNo + '\'' +
                ", mobilePhoneBak='" + mobilePhoneBak + '\'' +
                ", teamCode='" + teamCode + '\'' +
                ", userName='" + userName + '\'' +
                ", honour='" + honour + '\'' +
                ", rankName='" + rankName + '\'' +
                ", credentialsList=" + credentialsList +
                '}';
    }
}

/*
 * Holds one driver's account, contact, address, vehicle and scoring details as a Serializable
 * bean, with every field reached through plain getters and setters. Gson maps JSON keys to field
 * names, except for the one field with an explicit key. Ordering goes through compareTo, which
 * casts its argument and defers to compareDriverDetails. That comparison only tells matching
 * drivers apart from non-matching ones and gives no ordering between them.
 */
package com.zalveria.android.ubi.dataobjects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverProfile implements Serializable, Comparable {

    String login;
    /**
     * Gson reads and writes this field under the JSON key "invitationCode" rather than under the
     * field's own name.
     */
    @SerializedName("invitationCode")
    String invatationCode;
    String vrm;
    /**
     * Boxed, like the other numeric and Boolean fields, so it stays null when absent from the JSON
     * rather than defaulting to zero.
     */
    Integer mileage;

    String password;

    String email;
    String phone;

    String firstName;
    String surName;
    /**
     * Primitive, unlike the boxed fields around it, so a profile with no gender value reads 0
     * instead of null.
     */
    int gender;
    Integer age;

    String carNumber;
    String carModel;
    String postCode;
    String region;

    String loyaltyNumber;

    String addressLine1;
    String addressLine2;
    String city;
    String county;
    Boolean adnaPreThreshold;
    Boolean adnaPostThreshold;
    Integer drivingScore;
    Integer ncdYears;
    /**
     * Boxed Long holding a millisecond-style value as delivered; it is not converted or validated
     * here.
     */
    Long createdTime;
    Boolean marketingConsent;
    String userToken;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 1 when surname, car number, car model and gender all match, and -1 otherwise; it
     * never returns 0. For example, two profiles that differ only in firstName return 1, while a
     * gender of 1 against 2 returns -1. A null surName, carNumber or carModel on the argument, or
     * a null argument, throws NullPointerException because equals is called on the argument's
     * fields.
     */
    public int compareDriverDetails(DriverProfile driverDetails) {
        if (driverDetails.surName.equals(this.surName) &&
                driverDetails.carNumber.equals(this.carNumber) &&
                driverDetails.carModel.equals(this.carModel) &&
                driverDetails.gender == this.gender)
            return 1;
        else
            return -1;
    }

    public void setMarketingConsent(Boolean marketingConsent) {
        this.marketingConsent = marketingConsent;
    }

    public void setDrivingScore(Integer drivingScore) {
        this.drivingScore = drivingScore;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Integer getDrivingScore() {
        return drivingScore;
    }

    public Integer getNcdYears() {
        return ncdYears;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public Boolean getAdnaPreThreshold() {
        return adnaPreThreshold;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public Boolean getAdnaPostThreshold() {
        return adnaPostThreshold;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getPhone() {
        return phone;
    }

    public void setAdnaPreThreshold(Boolean adnaPreThreshold) {
        this.adnaPreThreshold = adnaPreThreshold;
    }

    public void setNcdYears(Integer ncdYears) {
        this.ncdYears = ncdYears;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * Any Object is accepted by the raw Comparable signature, but anything other than a
     * DriverProfile fails the cast below with ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        // Because the result is only 1 or -1, sorting with this comparison gives no consistent
        // order.
        return this.compareDriverDetails((DriverProfile) another);
    }

    public void setMileage(Integer mileage) {
        this.mileage = mileage;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getEmail() {
        return email;
    }


    public String getFirstName() {
        return firstName;
    }

    public int getGender() {
        return gender;
    }

    public String getInvatationCode() {
        return invatationCode;
    }

    public String getLogin() {
        return login;
    }

    public String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRegion() {
        return region;
    }

    public String getSurName() {
        return surName;
    }

    public String getUserToken() {
        return userToken;
    }


    public String getVrm() {
        return vrm;
    }

    public void setAdnaPostThreshold(Boolean adnaPostThreshold) {
        this.adnaPostThreshold = adnaPostThreshold;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInvatationCode(String invatationCode) {
        this.invatationCode = invatationCode;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLoyaltyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setVrm(String vrm) {
        this.vrm = vrm;
    }


    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }
}

/*
 * User profile exchanged with the service. It holds name, email, gender, login, car, loyalty,
 * postcode, region and photo URL fields, plus a dob string, a vrm string, a bind-phone flag and an
 * optional Facebook id. It implements Serializable, so a profile can also be written with Java
 * serialization. Each field has a plain getter and setter, and none of them validates its value.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserProfile2 implements Serializable {
	
	/**
	 * Protected, unlike every other field here, so subclasses and classes in this package can read
	 * it directly.
	 */
	@Expose
    protected int bindPhoneFlag;
	
	@Expose
	private String carModel;

	@Expose
	private String carNumber;

	/**
	 * Held as a plain string; no date format is enforced.
	 */
	@Expose
	private String dob;

	@Expose
	private String email;
	
	@Expose
	private String firstName;
	
	/**
	 * invatationCode and invitationCode are separate fields with separate JSON keys; setting one
	 * leaves the other unchanged.
	 */
	@Expose
	private String invatationCode;
	
	/**
	 * Primitive int, so it reads 0 when unset.
	 */
	@Expose
	private int gender;
	
	@Expose
	private String invitationCode;
	
	@Expose
	private String surName;
	
	/*
	 * LoGin ID
	 */
	@Expose
	private String login;
	
	@Expose
	private String loyaltyNumber;
	
	@Expose
	private String postCode;
	
	@Expose
	private String vrm;
	
	@Expose
	private String region;
	
	/**
	 * Boxed Long, so a profile without this id holds null rather than 0.
	 */
	@Expose
	private Long facebookId;
	
	@Expose
	private String userHeadUrl;
	
	
	
	public int getBindPhoneFlag() {
		return bindPhoneFlag;
	}

	public String getCarModel() {
		return carModel;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public String getDob() {
		return dob;
	}

	public String getEmail() {
		return email;
	}

	
	public Long getFacebookId() {
		return facebookId;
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

	public String getInvitationCode() {
		return invitationCode;
	}
	
	public String getLogin() {
		return login;
	}

	public String getLoyaltyNumber() {
		return loyaltyNumber;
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

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public String getVrm() {
		return vrm;
	}
	
	public void setBindPhoneFlag(int bindPhoneFlag) {
		this.bindPhoneFlag = bindPhoneFlag;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFacebookId(Long facebookId) {
		this.facebookId = facebookId;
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

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setLoyaltyNumber(String loyaltyNumber) {
		this.loyaltyNumber = loyaltyNumber;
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

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public void setVrm(String vrm) {
		this.vrm = vrm;
	}

	
}

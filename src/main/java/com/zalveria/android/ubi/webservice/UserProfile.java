/*
 * Serializable, so a profile can travel in an Intent or a Bundle. No field has a setter, so only
 * Gson reflection or Java deserialisation fills them.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The app's user as handed to UBIManager.login: type, name, id and organisation code.
 */
public class UserProfile implements Serializable {

	@Expose
	private String userType;

	@Expose
	private String userName;

	@Expose
	private String userID;

	@Expose
	private String orgCode;

	public String getUserID() {
		return userID;
	}
}

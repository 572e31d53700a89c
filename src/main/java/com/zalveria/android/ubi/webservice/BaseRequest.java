/*
 * Base for requests made for a user. The exposed token is serialized with the subclass fields and
 * stays null until it is set.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * Requests made on behalf of a user carry the user's token.
 */
public class BaseRequest {

	@Expose
	private String userToken;

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}

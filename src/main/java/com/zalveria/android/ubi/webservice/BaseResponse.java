/*
 * Holds the result fields that every web service reply shares. Gson fills the private fields by
 * reflection, so there are getters but no setters.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * Fields every web service response carries: the result code (1 is success) and its message.
 */
public class BaseResponse {

	@Expose
	private int resultCode;

	@Expose
	private String resultMessage;

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
}

/*
 * Adds a timestamp and a device id to the BaseRequest fields. A string left unset stays null, and
 * Gson by default leaves nulls out of the JSON.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * Asks for the settings changed since the given UTC timestamp.
 */
public class SettingsRequest extends BaseRequest {

	@Expose
	private String timestamp;

	@Expose
	private String deviceId;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}

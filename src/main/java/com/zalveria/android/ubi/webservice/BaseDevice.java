/*
 * Gson request fragment that identifies the app and the device. It has only setters, so it is
 * filled and then serialized. Unset int ids are sent as 0, and unset strings stay null.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * Identifies the app (by key, or by client id when no key is stored) and the device.
 */
public class BaseDevice {

	@Expose
	private String appKey;

	@Expose
	private int clientId;

	@Expose
	private int appId;

	@Expose
	private String deviceId;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}

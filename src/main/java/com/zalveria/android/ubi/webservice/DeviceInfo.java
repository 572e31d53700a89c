/*
 * Describes the device to the service with build, firmware, locale, manufacturer, model, nickname
 * and OS strings plus an integer type, on top of BaseDevice's fields. Each field has a plain
 * getter and setter, and none of them checks its value.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class DeviceInfo extends BaseDevice{

	@Expose
	private String build;

	@Expose
	private String firmware;

	@Expose
	private String locale;

	@Expose
	private String manufacturer;

	@Expose
	private String model;

	@Expose
	private String nickName;

	@Expose
	private String os;

	/**
	 * Primitive int, so it is serialized as 0 when never set, while unset strings stay null and
	 * are omitted under Gson's default settings.
	 */
	@Expose
	private int type;

	public String getBuild() {
		return build;
	}

	public String getFirmware() {
		return firmware;
	}

	public String getLocale() {
		return locale;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOs() {
		return os;
	}

	public int getType() {
		return type;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setType(int type) {
		this.type = type;
	}
}

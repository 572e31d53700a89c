/*
 * Reply that wraps a single AppConfig object under the JSON key settings; the field stays null
 * when that key is absent.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class SettingsResponse extends BaseResponse {

	@Expose
	private AppConfig settings; 

	public AppConfig getSettings() {
		return settings;
	}

	public void setSettings(AppConfig settings) {
		this.settings = settings;
	}

}

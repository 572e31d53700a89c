/*
 * Request body holding an app id, a version string and a list of AppDataItem entries; it extends
 * no base class, so these three fields are all it sends.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AppDataRequest  {

	@Expose
	private String appId;

	@Expose
	private List<AppDataItem> datas;
	
	@Expose
	private String version;

	public String getAppId() {
		return appId;
	}

	public List<AppDataItem> getDatas() {
		return datas;
	}

	public String getVersion() {
		return version;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Stores the caller's list reference as given; the field starts null, and under Gson's default
	 * settings a null datas key is left out of the JSON.
	 */
	public void setDatas(List<AppDataItem> datas) {
		this.datas = datas;
	}

	public void setVersion(String version) {
		this.version = version;
	}


}

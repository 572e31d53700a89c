/*
 * Response that adds one exposed string, acitvities, to BaseResponse's fields; Gson reads it from
 * the JSON key of the same name.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class ActivitiesResponse extends BaseResponse {

	@Expose
	private String acitvities; 

	public String getAcitvities() {
		return acitvities;
	}

	public void setAcitvities(String acitvities) {
		this.acitvities = acitvities;
	}
	
}

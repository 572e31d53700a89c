/*
 * Request that bounds a query with fromDate and toDate strings, a record cap and an imperial-units
 * flag, on top of BaseRequest's fields.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class DateRangeRequest extends BaseRequest {

	@Expose
	private String fromDate;
	
	/**
	 * Primitive, so it is always serialized and reads false until setGetImperial is called; its
	 * getter is named getImperial.
	 */
	@Expose
	private boolean getImperial;
	
	/**
	 * Boxed so it can stay null; under Gson's default settings a null value leaves the key out of
	 * the JSON, while 0 is sent as 0.
	 */
	@Expose
	private Integer maxRecords;
	
	@Expose
	private String toDate;
	

	public String getFromDate() {
		return fromDate;
	}

	public boolean getImperial() {
		return getImperial;
	}

	public Integer getMaxRecords() {
		return maxRecords;
	}

	public String getToDate() {
		return toDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setGetImperial(boolean getImperial) {
		this.getImperial = getImperial;
	}

	public void setMaxRecords(Integer maxRecords) {
		this.maxRecords = maxRecords;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	
	
}

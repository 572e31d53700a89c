/*
 * Pairs a phone journey id with an updated timestamp; SyncRequest sends a list of these as
 * existedJourneys.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class JourneyRecord2 {

	@Expose
	private long phoneJourneyId;
	
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	@Expose
	private long updatedTimestamp;

	public long getPhoneJourneyId() {
		return phoneJourneyId;
	}

	public long getUpdatedTimestamp() {
		return updatedTimestamp;
	}

	public void setPhoneJourneyId(long phoneJourneyId) {
		this.phoneJourneyId = phoneJourneyId;
	}

	public void setUpdatedTimestamp(long updatedTimestamp) {
		this.updatedTimestamp = updatedTimestamp;
	}
	
}

/*
 * Sync request that lists journeys already held, as JourneyRecord2 entries, with a start date
 * string and a record limit; it extends no base request.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SyncRequest {

	
	/**
	 * Has no constructor default, so it starts null and, under Gson's default settings, is left
	 * out of the JSON until setExistedJourneys is called.
	 */
	@Expose
	private List<JourneyRecord2> existedJourneys;
	
	/**
	 * Primitive, so it is sent as 0 when never set.
	 */
	@Expose
	private int maxRecords;
	
	@Expose
	private String startDate;

	public List<JourneyRecord2> getExistedJourneys() {
		return existedJourneys;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setExistedJourneys(List<JourneyRecord2> existedJourneys) {
		this.existedJourneys = existedJourneys;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
}

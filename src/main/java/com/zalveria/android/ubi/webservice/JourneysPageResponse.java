/*
 * One page of journeys from the service, with an integer moreRecordsFlag that the reply sets
 * alongside the list.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class JourneysPageResponse extends BaseResponse {

	@Expose
	private List<Journey> journeys;
	
	@Expose
	private int moreRecordsFlag;

	/**
	 * Empty by default, so a reply without a journeys key still yields an iterable list.
	 */
	public JourneysPageResponse() {
		journeys = new ArrayList<Journey>();
	}
	
	public List<Journey> getJourneys() {
		return journeys;
	}

	public int getMoreRecordsFlag() {
		return moreRecordsFlag;
	}

	public void setJourneys(List<Journey> journeys) {
		this.journeys = journeys;
	}

	public void setMoreRecordsFlag(int moreRecordsFlag) {
		this.moreRecordsFlag = moreRecordsFlag;
	}
	
	
}

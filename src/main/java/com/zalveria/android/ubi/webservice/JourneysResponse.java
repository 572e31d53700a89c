/*
 * Reply carrying a list of Journey objects; unlike JourneysPageResponse, it has no more-records
 * flag.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class JourneysResponse extends BaseResponse {

	@Expose
	private List<Journey> journeys;
	
	/**
	 * Starts empty, so a reply without a journeys key leaves an empty list rather than null.
	 */
	public JourneysResponse() {
		journeys = new ArrayList<Journey>();
	}

	public List<Journey> getJourneys() {
		return journeys;
	}

	public void setJourneys(List<Journey> journeys) {
		this.journeys = journeys;
	}
}

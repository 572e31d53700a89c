/*
 * Request for journeys on top of BaseRequest's fields. It holds a request type taken from the two
 * constants, optional age and result limits, and a flag for returning pulses. It also holds three
 * lists: sub-score types, journey ids to exclude and journey ids requested. The constructor makes
 * all three lists empty, so callers can add to them through the getters without calling a setter
 * first.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class JourneysRequest extends BaseRequest {
	
	/*
	 * Journeys request types
	 */
	public static final int JOURNEYS_REQUEST_TYPE_RETRIEVE = 1;
	
	public static final int JOURNEYS_REQUEST_TYPE_SYNC = 2;
	
	
	@Expose
	private List<Long> excludePhoneJourneyIds;
	
	/**
	 * Until set it is 0, which matches neither JOURNEYS_REQUEST_TYPE_RETRIEVE (1) nor
	 * JOURNEYS_REQUEST_TYPE_SYNC (2).
	 */
	@Expose
	private int journeysRequestType;
	
	/**
	 * maxAgeDays and maxResults are boxed; left null, they are omitted under Gson's default
	 * settings, while an explicit 0 is sent as 0.
	 */
	@Expose
	private Integer maxAgeDays;
	
	@Expose
	private Integer maxResults;
	
	@Expose
	private boolean returnPulses;
	
	@Expose
	private List<Integer> subScoreTypes;
	
	@Expose
	private List<Long> requestedPhoneJourneyIds;
	
	/**
	 * These empty lists are serialized as empty JSON arrays, whereas a null field would be dropped
	 * under Gson's defaults.
	 */
	public JourneysRequest() {
		this.excludePhoneJourneyIds = new ArrayList<Long>();
		this.subScoreTypes = new ArrayList<Integer>();
		this.requestedPhoneJourneyIds = new ArrayList<Long>();
	}
	
	
	public List<Long> getExcludePhoneJourneyIds() {
		return excludePhoneJourneyIds;
	}

	public int getJourneysRequestType() {
		return journeysRequestType;
	}

	public Integer getMaxAgeDays() {
		return maxAgeDays;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public List<Long> getRequestedPhoneJourneyIds() {
		return requestedPhoneJourneyIds;
	}

	public List<Integer> getSubScoreTypes() {
		return subScoreTypes;
	}

	public boolean isReturnPulses() {
		return returnPulses;
	}

	public void setExcludePhoneJourneyIds(List<Long> excludePhoneJourneyIds) {
		this.excludePhoneJourneyIds = excludePhoneJourneyIds;
	}

	public void setJourneysRequestType(int journeysRequestType) {
		this.journeysRequestType = journeysRequestType;
	}

	public void setMaxAgeDays(Integer maxAgeDays) {
		this.maxAgeDays = maxAgeDays;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	public void setRequestedPhoneJourneyIds(List<Long> requestedPhoneJourneyIds) {
		this.requestedPhoneJourneyIds = requestedPhoneJourneyIds;
	}

	public void setReturnPulses(boolean returnPulses) {
		this.returnPulses = returnPulses;
	}

	public void setSubScoreTypes(List<Integer> subScoreTypes) {
		this.subScoreTypes = subScoreTypes;
	}
}

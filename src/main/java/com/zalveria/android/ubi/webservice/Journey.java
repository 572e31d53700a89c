/*
 * Holds one journey as the service returns it. It carries speeds, distance, duration, start and
 * end point strings, local date strings, a polyline string, status and invalid-reason values, and
 * score tip strings. It also holds three lists: events, sub-scores and per-language point texts.
 * The no-argument constructor creates all three lists empty, so if a JSON key is absent, Gson
 * leaves the empty list in place rather than null. Nothing here computes or validates a value.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Journey {
	
	/**
	 * The only boxed scalar in the class, so it has three states: true, false, or null when the
	 * value was never set or the JSON omitted it.
	 */
	@Expose
	private Boolean adnaPostThreshold ;
	
	@Expose
	private double averageSpeed;
	
	@Expose
	private String endPoint ;
	
	@Expose
	private List<JourneyEvent> events  ;
	
	
	/**
	 * The text form and the numeric invalidReasonEnum are separate fields; nothing here keeps them
	 * consistent with each other.
	 */
	@Expose
	private String invalidReason ;
	
	@Expose
	private int invalidReasonEnum;
	
	@Expose
	private int isChangeStatus;
	
	@Expose
	private int isRead;
	
	@Expose
	private String localEndDate ;
	
	@Expose
	private String localStartDate ;
	
	@Expose
	private double maxSpeed;
	
	/**
	 * Primitive long, so it reads 0 when absent; JourneyRecord2 and JourneySummary carry a field
	 * of the same name and type.
	 */
	@Expose
	private long phoneJourneyId ;
	
	@Expose
	private String polyline ;
	
	@Expose
	private String scoreTipsInfo ;
	
	@Expose
	private String startPoint ;
	
	@Expose
	private long status;
	
	@Expose
	private List<SubScoreKeyValuePair> subScores ;
	
	@Expose
	private double totalDistance ;
	
	/**
	 * Declared long here, while JourneySummary declares totalDuration as double.
	 */
	@Expose
	private long totalDuration;
	
	@Expose
	private int userRole;
	
	@Expose
	private String worstSubScoreTipsInfo ;
	
    @Expose
    private List<JourneyPointText> journeyPointMultiLangList;
    
	
	
	public Journey() {
		events = new ArrayList<JourneyEvent>();
		subScores = new ArrayList<SubScoreKeyValuePair>();
		journeyPointMultiLangList = new ArrayList<JourneyPointText>();
	}

	public Boolean getAdnaPostThreshold() {
		return adnaPostThreshold;
	}

	public double getAverageSpeed() {
		return averageSpeed;
	}

	public String getEndPoint() {
		return endPoint;
	}
	
	/**
	 * Returns the live list rather than a copy, so adding to it changes this journey directly.
	 */
	public List<JourneyEvent> getEvents() {
		return events;
	}

	public String getInvalidReason() {
		return invalidReason;
	}

	public int getInvalidReasonEnum() {
		return invalidReasonEnum;
	}

	public int getIsChangeStatus() {
		return isChangeStatus;
	}

	public int getIsRead() {
		return isRead;
	}

	public List<JourneyPointText> getJourneyPointMultiLangList() {
		return journeyPointMultiLangList;
	}

	public String getLocalEndDate() {
		return localEndDate;
	}

	public String getLocalStartDate() {
		return localStartDate;
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public long getPhoneJourneyId() {
		return phoneJourneyId;
	}

	public String getPolyline() {
		return polyline;
	}

	public String getScoreTipsInfo() {
		return scoreTipsInfo;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public long getStatus() {
		return status;
	}

	public List<SubScoreKeyValuePair> getSubScores() {
		return subScores;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public long getTotalDuration() {
		return totalDuration;
	}

	public int getUserRole() {
		return userRole;
	}

	public String getWorstSubScoreTipsInfo() {
		return worstSubScoreTipsInfo;
	}

	public void setAdnaPostThreshold(Boolean adnaPostThreshold) {
		this.adnaPostThreshold = adnaPostThreshold;
	}

	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * Replaces the list reference; passing null undoes the constructor's empty default, and
	 * getEvents then returns null. setSubScores and setJourneyPointMultiLangList behave the same
	 * way.
	 */
	public void setEvents(List<JourneyEvent> events) {
		this.events = events;
	}

	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}

	public void setInvalidReasonEnum(int invalidReasonEnum) {
		this.invalidReasonEnum = invalidReasonEnum;
	}

	public void setIsChangeStatus(int isChangeStatus) {
		this.isChangeStatus = isChangeStatus;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setJourneyPointMultiLangList(
			List<JourneyPointText> journeyPointMultiLangList) {
		this.journeyPointMultiLangList = journeyPointMultiLangList;
	}

	public void setLocalEndDate(String localEndDate) {
		this.localEndDate = localEndDate;
	}

	public void setLocalStartDate(String localStartDate) {
		this.localStartDate = localStartDate;
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setPhoneJourneyId(long phoneJourneyId) {
		this.phoneJourneyId = phoneJourneyId;
	}

	public void setPolyline(String polyline) {
		this.polyline = polyline;
	}

	public void setScoreTipsInfo(String scoreTipsInfo) {
		this.scoreTipsInfo = scoreTipsInfo;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public void setSubScores(List<SubScoreKeyValuePair> subScores) {
		this.subScores = subScores;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public void setWorstSubScoreTipsInfo(String worstSubScoreTipsInfo) {
		this.worstSubScoreTipsInfo = worstSubScoreTipsInfo;
	}
	
}

/*
 * Summary of one journey, sent with BaseRequest's fields. It carries start and end coordinates,
 * local start and end date strings, total distance and duration, and an invalid-journey reason
 * code. It also carries two strings named valueActual and valueRequired. Unlike Journey, it holds
 * raw latitude and longitude doubles instead of point strings, and it has no event or score lists.
 * No field is checked, so the caller sets each value it needs before sending.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class JourneySummary  extends BaseRequest{
	
	/**
	 * Coordinates are primitives, so an unset one is sent as 0.0, which cannot be told apart from
	 * a real 0.0 in the JSON.
	 */
	@Expose
	private double endLatitude;
	
	@Expose
	private double endLongitude;
	
	@Expose
	private long invalidJourneyReasonCode;
	
	@Expose
	private String localEndDate;
	
	@Expose
	private String localStartDate;
	
	@Expose
	private long  phoneJourneyId;
	
	@Expose
	private double startLatitude;
	
	@Expose
	private double startLongitude;
	
	@Expose
	private double totalDistance;
	
	/**
	 * Double here, while Journey's totalDuration is long; passing this value to
	 * Journey.setTotalDuration needs an explicit cast, which drops any fraction, so 12.7 becomes
	 * 12.
	 */
	@Expose
	private double totalDuration;
	
	/**
	 * Both values are strings here, unlike JourneyEvent's actual and limit, which are doubles.
	 */
	@Expose
	private String valueActual;
	
	@Expose
	private String valueRequired;

	public double getEndLatitude() {
		return endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public long getInvalidJourneyReasonCode() {
		return invalidJourneyReasonCode;
	}

	public String getLocalEndDate() {
		return localEndDate;
	}

	public String getLocalStartDate() {
		return localStartDate;
	}

	public long getPhoneJourneyId() {
		return phoneJourneyId;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public double getTotalDuration() {
		return totalDuration;
	}

	public String getValueActual() {
		return valueActual;
	}

	public String getValueRequired() {
		return valueRequired;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public void setInvalidJourneyReasonCode(long invalidJourneyReasonCode) {
		this.invalidJourneyReasonCode = invalidJourneyReasonCode;
	}

	public void setLocalEndDate(String localEndDate) {
		this.localEndDate = localEndDate;
	}

	public void setLocalStartDate(String localStartDate) {
		this.localStartDate = localStartDate;
	}

	public void setPhoneJourneyId(long phoneJourneyId) {
		this.phoneJourneyId = phoneJourneyId;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalDuration(double totalDuration) {
		this.totalDuration = totalDuration;
	}

	public void setValueActual(String valueActual) {
		this.valueActual = valueActual;
	}

	public void setValueRequired(String valueRequired) {
		this.valueRequired = valueRequired;
	}
}

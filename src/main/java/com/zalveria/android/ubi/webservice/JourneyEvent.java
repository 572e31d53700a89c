/*
 * One event recorded during a journey: a numeric event type, a latitude and longitude, a local
 * timestamp string, and two doubles named actual and limit. Journey holds these in its events
 * list.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class JourneyEvent {

	/**
	 * Every numeric field is a primitive, so an event missing one in the JSON reads 0, not null.
	 */
	@Expose
	private double actual;
	
	@Expose
	private long eventType;
	
	@Expose
	private double latitude;
	
	@Expose
	private double limit;
	
	@Expose
	private String localDTM;
	
	@Expose
	private double longitude;

	public double getActual() {
		return actual;
	}

	public long getEventType() {
		return eventType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLimit() {
		return limit;
	}

	public String getLocalDTM() {
		return localDTM;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setActual(double actual) {
		this.actual = actual;
	}

	public void setEventType(long eventType) {
		this.eventType = eventType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLimit(double limit) {
		this.limit = limit;
	}

	public void setLocalDTM(String localDTM) {
		this.localDTM = localDTM;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

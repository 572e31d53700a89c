/*
 * Request body that Gson writes out as JSON from the two coordinates. A coordinate left unset goes
 * out as 0.0, so set both before sending.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * A point to check against the road network.
 */
public class PointInRoadRequest {

	@Expose
	private double latitude;

	@Expose
	private double longitude;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

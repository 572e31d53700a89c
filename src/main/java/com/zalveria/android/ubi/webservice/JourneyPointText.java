/*
 * Holds the start and end point text for one language; Journey keeps a list of these in
 * journeyPointMultiLangList.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class JourneyPointText {

	@Expose
	private String startPoint;
	
	@Expose
	private String endPoint;
	
	@Expose
	private String language;
	
	/**
	 * No-argument constructor, which leaves all three fields null; Gson can create instances
	 * through it.
	 */
	public JourneyPointText(){}
	
	/**
	 * The argument order is language, startPoint, endPoint, which differs from the order the
	 * fields are declared in.
	 */
	public JourneyPointText(String language, String startPoint, String endPoint){
		this.language = language;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getLanguage() {
		return language;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	
	
}

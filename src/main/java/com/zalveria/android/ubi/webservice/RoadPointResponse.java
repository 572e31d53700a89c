/*
 * Reply with one integer, isPointInRoad, typed int rather than boolean; it reads 0 when the key is
 * absent.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

public class RoadPointResponse extends BaseResponse {

	@Expose
	private int isPointInRoad;

	
	public int getIsPointInRoad() {
		return isPointInRoad;
	}

	public void setIsPointInRoad(int isPointInRoad) {
		this.isPointInRoad = isPointInRoad;
	}
}

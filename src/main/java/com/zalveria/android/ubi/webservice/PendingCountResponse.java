/*
 * Reply for the pending count. When the JSON has no count, Gson leaves it at 0.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * Number of journeys waiting for the user's confirmation.
 */
public class PendingCountResponse extends BaseResponse {

	@Expose
	private int count;

	public int getCount() {
		return count;
	}
}

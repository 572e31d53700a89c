/*
 * Response that carries back a list of DeleteNewsFeedRequest.DeleteNewsFeedItem entries, the same
 * item type the delete request sends.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DeleteNewsFeedResponse extends BaseResponse {

	@Expose
	private List<DeleteNewsFeedRequest.DeleteNewsFeedItem> delNewsFeedItems;
	
	
	/**
	 * Starts with an empty list, so getDelNewsFeedItems returns a list rather than null when the
	 * reply has no such key.
	 */
	public DeleteNewsFeedResponse() {
		delNewsFeedItems = new ArrayList<DeleteNewsFeedRequest.DeleteNewsFeedItem>();
	}

	public List<DeleteNewsFeedRequest.DeleteNewsFeedItem> getDelNewsFeedItems() {
		return delNewsFeedItems;
	}

	public void setDelNewsFeedItems(
			List<DeleteNewsFeedRequest.DeleteNewsFeedItem> delNewsFeedItems) {
		this.delNewsFeedItems = delNewsFeedItems;
	}

}

/*
 * Reply with three lists of NewsFeedItem: current items, removed items and updated items. The
 * constructor makes all three lists empty. The last two fields are declared after the methods,
 * which changes nothing at run time.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedResponse extends BaseResponse {

	@Expose
	private List<NewsFeedItem> newsFeedItems;
	
	public List<NewsFeedItem> getNewsFeedItems() {
		return newsFeedItems;
	}

	/**
	 * Holds whole NewsFeedItem objects, not bare ids, although the name suggests ids.
	 */
	public List<NewsFeedItem> getRemovedItemIds() {
		return removedItemIds;
	}

	public List<NewsFeedItem> getUpdatedItems() {
		return updatedItems;
	}

	/**
	 * Takes an ArrayList rather than a List, so a caller holding only a List must copy it into an
	 * ArrayList first.
	 */
	public void setNewsFeedItems(ArrayList<NewsFeedItem> list) {
		this.newsFeedItems = list;
	}

	public void setRemovedItemIds(List<NewsFeedItem> removedItemIds) {
		this.removedItemIds = removedItemIds;
	}

	public void setUpdatedItems(List<NewsFeedItem> updatedItems) {
		this.updatedItems = updatedItems;
	}

	@Expose
	private List<NewsFeedItem> removedItemIds;

	@Expose
	private List<NewsFeedItem> updatedItems;
	
	public NewsFeedResponse() {
		newsFeedItems = new ArrayList<NewsFeedItem>();
		removedItemIds = new ArrayList<NewsFeedItem>();
		updatedItems = new ArrayList<NewsFeedItem>();
	}
	
}

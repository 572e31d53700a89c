/*
 * Builds a request that lists news feed items by id and item type. The constructor starts an empty
 * list, and each addIDTypes call appends one item to it. The list is the only exposed field this
 * class adds to BaseRequest's.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DeleteNewsFeedRequest extends BaseRequest {

	
	/**
	 * Non-static inner class, so each instance needs an enclosing request, as addIDTypes provides;
	 * DeleteNewsFeedResponse reuses this type.
	 */
	public class DeleteNewsFeedItem{
		@Expose
		private long id;
		
		@Expose
		private long itemType;

		public long getId() {
			return id;
		}

		public long getItemType() {
			return itemType;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setItemType(long itemType) {
			this.itemType = itemType;
		}
		
	}

	
	@Expose
	private List<DeleteNewsFeedItem> delNewsFeedItems;
	
	public DeleteNewsFeedRequest() {
		delNewsFeedItems = new ArrayList<DeleteNewsFeedItem>();
	}	
	
	/**
	 * Appends without checking for duplicates, so adding the same id and type twice puts two equal
	 * items in the list.
	 */
	public void addIDTypes(long id, long type){
		
		DeleteNewsFeedItem item = new DeleteNewsFeedItem();
		item.setId(id);
		item.setItemType(type);
		delNewsFeedItems.add(item);
		
	}
	
	public List<DeleteNewsFeedItem> getDelNewsFeedItems() {
		return delNewsFeedItems;
	}

	/**
	 * Replaces the list; passing null makes any later addIDTypes call throw NullPointerException.
	 */
	public void setDelNewsFeedItems(List<DeleteNewsFeedItem> delNewsFeedItems) {
		this.delNewsFeedItems = delNewsFeedItems;
	}
	
	
}

/*
 * Stores and reads news feed rows for the active user through NewsfeedProvider, and orders lists
 * of NewsFeedItem objects for display. saveNewsFeedItems maps each downloaded item onto the
 * one-letter table columns, first calling hasAnyFirstItems to decide between updating the stored
 * first row and inserting. getLatestDateTime returns the date string of the newest stored row, and
 * hasFirstItems reports whether a first row is stored. sortAndDeduplicate returns items newest
 * first, keeping one item per epoch time. Every query is scoped by the active user id in column
 * "j".
 */
package com.zalveria.android.ubi.newsfeed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.NewsfeedProvider;
import com.zalveria.android.ubi.sqlite.NewsFeedTableHelper;
import com.zalveria.android.ubi.webservice.NewsFeedItem;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsFeedUtils {

	public static void saveNewsFeedItems(Context context,
			List<NewsFeedItem> result) {

		long id = UserStore.getActiveUserId(context);

		// An active user id of -1 means no user is active, so nothing is written.
		if (id != -1L) {
			// This is read once before the loop, so within one batch every first item is inserted
			// if no first row was stored beforehand.
			boolean hasAnyFirstItems = hasAnyFirstItems(context);

			for (NewsFeedItem element : result) {
				ContentValues value = new ContentValues();
				value.put("d",
						element.getArticle());
				value.put("g",
						element.getDateTime());
				value.put(
						"e",
						(element.getImageUrls() != null) ? (StringUtils
								.joinListWithSeparator(element.getImageUrls(),
										","))
								: (null));
				value.put(
						"f",
						(element.getInfoUrls() != null) ? (StringUtils
								.joinListWithSeparator(element.getInfoUrls(),
										","))
								: (null));
				// New rows get "o" set to 1, which ServiceGetMergedNewsFeed reads back as the
				// unread flag.
				value.put("h", 1);
				value.put("b", -1);
				value.put("c", element.getTitle());
				value.put("a",
						element.getItemType());
				// Column "i" holds the epoch form of the date string, and queries sort and filter
				// on it.
				value.put("i",
						ConversionUtils.UTCToEpoch(context,
								element.getDateTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ" ));
				value.put("j", id);
				value.put("k",
						element.getRemoteId());
				value.put("l",
						(element.isPinned()) ? (1) : (0));
				value.put("m",
						(element.isFirst()) ? (1) : (0));
				value.put("o", 1);

				Integer itemLevel = element.getItemLevel();
				// A missing item level is stored as SQL NULL rather than a number.
				if (itemLevel == null) {
					value.putNull("n");
				} else {
					value.put("n", itemLevel);
				}
				final String selection = "m = 1 AND j = " + id;
				// If a first row is already stored, an incoming first item overwrites every row
				// matching the selection instead of adding a second first row.
				if (hasAnyFirstItems && element.isFirst()) {
					// will update entry on database to reflect the first result
					new NewsfeedProvider(context).update(
							NewsfeedProvider.updateUri, value, selection, null);

				} else {
					new NewsfeedProvider(context).insert(
							NewsfeedProvider.insertUri, value);
				}
			}

		}

	}

	/**
	 * Removes all but the first item for each epoch time, then insertion-sorts ascending and
	 * reverses. Example: epochs 5,3,5,7 keep 5,3,7; sorting gives 3,5,7; the result is 7,5,3.
	 */
	public static ArrayList<NewsFeedItem> sortAndDeduplicate(
			ArrayList<NewsFeedItem> originalList) {

		ArrayList<NewsFeedItem> returningList;
		// step one: remove duplicates if any
		ArrayList<NewsFeedItem> tempArray = new ArrayList<NewsFeedItem>();
		ArrayList<Long> dateArray = new ArrayList<Long>();

		// The first item seen for an epoch wins, so the caller's list order decides which
		// duplicate survives.
		for (NewsFeedItem item : originalList) {
			if (!dateArray.contains(item.getDateTimeEpoch())) {
				tempArray.add(item);
				dateArray.add(Long.valueOf(item.getDateTimeEpoch()));
			}
		}

		// step2: sort
		returningList = new ArrayList<NewsFeedItem>();
		boolean inserted;
		for (NewsFeedItem item : tempArray) {
			if (returningList.size() == 0) {
				returningList.add(item);
			} else {
				int index = 0;
				inserted = false;
				long thisDateTime = item.getDateTimeEpoch();

				for (NewsFeedItem task : returningList) {

					// An equal epoch moves past existing entries, so each item is inserted after
					// all entries that are not later.
					if (thisDateTime >= task.getDateTimeEpoch()) {
						index++;

					} else {
						// will insert here
						returningList.add(index, item);
						inserted = true;
						break;
					}
				}
				// or append at end of list
				if (!inserted) {
					// An item later than every entry so far goes at the end.
					returningList.add(item);

				}
			}

		}
		// Reversing the ascending list gives newest first.
		Collections.reverse(returningList);

		return returningList;
	}

	/**
	 * Returns the "g" date string of the active user's newest row, or null when the user has no
	 * rows.
	 */
	public static String getLatestDateTime(Context context) {

		String returningDate = null;
		final String whereClause = "j = " + UserStore.getActiveUserId(context);

		String[] projection = new String[] { "g" };

		// The LIMIT is appended to the sort order so the provider returns only the single newest
		// row.
		String sortOrder = "i DESC LIMIT 1";
		Cursor c = new NewsfeedProvider(context).query(
				NewsfeedProvider.getItemUri, projection, whereClause, null,
				sortOrder);

		try {
			if (c.moveToFirst()) {
				returningDate = c.getString(c
						.getColumnIndex("g"));
			}
		} finally {
			c.close();
		}

		return returningDate;
	}

	/**
	 * Returns true when at least one row for the active user has "m" set to 1.
	 */
	public static boolean hasFirstItems(Context context) {

		boolean result = false;
		final String whereClause = "j = " + UserStore.getActiveUserId(context) + " AND "
				+ "m = 1";

		Cursor newsFeedCursor = new NewsfeedProvider(context).query(
				NewsfeedProvider.getItemUri, NewsFeedTableHelper.columns,
				whereClause, null, null);

		try {
			result = (newsFeedCursor.getCount() > 0);
		} finally {
			newsFeedCursor.close();
		}

		return result;
	}

	/**
	 * Returns true when at least one row for the active user has "m" set to 1; saveNewsFeedItems
	 * uses this to choose update over insert.
	 */
	public static boolean hasAnyFirstItems(Context context) {
		boolean result = false;
		final String whereClause = "m = 1 AND j = "
				+ UserStore.getActiveUserId(context);

		Cursor newsFeedCursor = new NewsfeedProvider(context).query(
				NewsfeedProvider.getItemUri, NewsFeedTableHelper.columns,
				whereClause, null, null);

		try {
			result = (newsFeedCursor.getCount() > 0);
		} finally {
			newsFeedCursor.close();
		}

		return result;
	}

}

/*
 * Builds the news feed shown to the user by merging stored news rows with stored journeys for a
 * time window and sending the result back through the ResultReceiver. Stored news rows come first,
 * then journeys from the newest loaded news time back to the oldest one loaded. Each entry gets a
 * local item type from a fixed set of integers set in the constructor, which the receiver can use
 * to tell entries apart. The combined list passes through NewsFeedUtils.sortAndDeduplicate before
 * being sent. No network call is made.
 */
package com.zalveria.android.ubi.newsfeed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.JourneyDataObject;
import com.zalveria.android.ubi.journeys.JourneyStore;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.provider.NewsfeedProvider;
import com.zalveria.android.ubi.sqlite.JourneysTableHelper;
import com.zalveria.android.ubi.sqlite.NewsFeedTableHelper;
import com.zalveria.android.ubi.webservice.NewsFeedItem;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.telematics.utilities.WunelliResultReceiver;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;

import java.util.ArrayList;

public class ServiceGetMergedNewsFeed extends AsyncServiceBase {

	private static final String CLASS_TAG = ServiceGetMergedNewsFeed.class
			.getSimpleName();

	/**
	 * Assigns the local item type codes; 7 is not among these fields and is set directly for
	 * journeys over the time threshold.
	 */
	public ServiceGetMergedNewsFeed() {

		super(CLASS_TAG);
		localTypeOne = 1;
		localTypeTwo = 2;
		localTypeThree = 3;
		localTypeFour = 4;
		localTypeFive = 5;
		localTypeSix = 6;
		localTypeEight = 8;
		localTypeNine = 9;
		localTypeTen = 10;
		localTypeEleven = 11;
		localTypeTwelve = 12;
		localTypeThirteen = 13;
	}

	private final int localTypeOne;
	private final int localTypeTwo;
	private final int localTypeThree;
	private final int localTypeFour;
	private final int localTypeFive;
	private final int localTypeSix;
	private final int localTypeEight;
	private final int localTypeNine;
	private final int localTypeTen;
	private final int localTypeEleven;
	private final int localTypeTwelve;
	private final int localTypeThirteen;

	@Override
	protected boolean doServiceWork(ResultReceiver receiver, Intent intent) {

		// The upper bound, which is exclusive, comes from the "newsfeed_to_datetime" extra, and
		// the lower bound from "newsfeed_from_datetime".
		long dateToGetNewsFeedFrom = intent.getExtras().getLong(
				"newsfeed_to_datetime");
		long dateToGetNewsFeedUntil = intent.getExtras().getLong(
				"newsfeed_from_datetime");

		// we need to know if this request is the first download.
		// or the usual to past requests
		final boolean isFirstDownload;
		final int maxRecords;
		isFirstDownload = intent.getExtras().getBoolean(
				"newsfeed_is_first_download", false);

		// A first download reads up to 2000 stored rows; later requests read 10 at a time below
		// the upper bound.
		if (isFirstDownload) {// it is first download, so we want to show the
								// latest previous records

			maxRecords = 2000;
		} else {

			maxRecords = 10;
		}

		ArrayList<NewsFeedItem> contentsList = new ArrayList<NewsFeedItem>();

		// get newsfeed items in local database first
		String whereClause = "j = "
				+ UserStore.getActiveUserId(this) + " AND "
				+ "i < "
				+ dateToGetNewsFeedFrom;

		// Only a first download adds the inclusive lower bound; later requests page backwards with
		// just the upper bound and the row limit.
		if (isFirstDownload) {

			whereClause = "j = "
					+ UserStore.getActiveUserId(this) + " AND "
					+ "i < "
					+ dateToGetNewsFeedFrom + " AND "
					+ "i >= "
					+ dateToGetNewsFeedUntil;
		}

		ExternalLogger.v(this, "NewsItemsSelection: " + whereClause);

		// Newest first, so the last loaded item is the oldest.
		String sortOrder = "i DESC LIMIT " + maxRecords;
		NewsfeedProvider provider = new NewsfeedProvider(this);
		Cursor newsFeedCursor = provider.query(NewsfeedProvider.getItemsUri,
				NewsFeedTableHelper.columns, whereClause, null, sortOrder);

		try {
			if (newsFeedCursor.moveToFirst()) {

				while (!newsFeedCursor.isAfterLast()) {
					NewsFeedItem item = new NewsFeedItem();
					item.setLocalId(newsFeedCursor.getInt(newsFeedCursor
							.getColumnIndex("_id")));
					item.setArticle(newsFeedCursor
							.getString(newsFeedCursor
									.getColumnIndex("d")));
					item.setDateTime(newsFeedCursor
							.getString(newsFeedCursor
									.getColumnIndex("g")));
					item.setDateTimeEpoch(newsFeedCursor.getLong(newsFeedCursor
							.getColumnIndex("i")));
					item.setImageUrls(StringUtils.cvcToStringList(
							newsFeedCursor
							.getString(newsFeedCursor
											.getColumnIndex("e")),
											","));
					item.setInfoUrls(StringUtils.cvcToStringList(newsFeedCursor
							.getString(newsFeedCursor
									.getColumnIndex("f")),","));
					int temp = newsFeedCursor
							.getInt(newsFeedCursor
									.getColumnIndex("a"));

					item.setItemType(temp);
					// Server item type 4 maps to local type 3 and every other value maps to local
					// type 1.
					switch (temp) {

					case 4:
						item.setLocalItemType(localTypeThree);
						break;
					default:
						item.setLocalItemType(localTypeOne);

					}

					item.setTitle(newsFeedCursor.getString(newsFeedCursor
									.getColumnIndex("c")));
					item.setRemoteId(newsFeedCursor.getLong(newsFeedCursor
							.getColumnIndex("k")));
					item.setPinned((newsFeedCursor
							.getInt(newsFeedCursor
									.getColumnIndex("l")) == 1));

					item.setIsFirst((newsFeedCursor
							.getInt(newsFeedCursor
									.getColumnIndex("m")) == 1));

					// When the "n" column is absent from the cursor the item level is null, the
					// same as a NULL value.
					int itemLevelColumnIndex = newsFeedCursor
							.getColumnIndex("n");
					if (itemLevelColumnIndex > -1) {
						if (newsFeedCursor.isNull(itemLevelColumnIndex)) {
							item.setItemLevel(null);
						} else {
							item.setItemLevel(newsFeedCursor
									.getInt(itemLevelColumnIndex));
						}

					} else {
						item.setItemLevel(null);
					}
					// Stored news rows carry their unread flag in column "o", which
					// saveNewsFeedItems sets to 1.
					item.setUnread(newsFeedCursor
							.getInt(newsFeedCursor
									.getColumnIndex("o")));

					newsFeedCursor.moveToNext();

					contentsList.add(item);
				}
			}

		} finally {
			newsFeedCursor.close();
		}

		// journeys are taken back to the oldest loaded news item, or to the
		// requested start date when no news items were found
		long mostRecentDateToGet = 0;
		// The lower journey bound is the oldest loaded news item's epoch, so journeys cover the
		// same span. Example: upper bound 1000 and news epochs 900, 800, 700 select journeys with
		// "a" strictly between 700 and 1000.
		if (contentsList.size() > 0) {
			mostRecentDateToGet = contentsList.get(contentsList.size() - 1)
					.getDateTimeEpoch();
		} else {
			mostRecentDateToGet = dateToGetNewsFeedUntil;
		}

		// get the journey list within the range
		String journeysSelection = "s = "
				+ UserStore.getActiveUserId(this) + " AND "
				+ "a < "
				+ dateToGetNewsFeedFrom + " AND "
				+ "a > "
				+ mostRecentDateToGet;

		// Journey column "a" is both filtered by the time bounds here and read below as the
		// journey id.
		ExternalLogger.v(this, "journeysSelection: " + journeysSelection);

		String journeysSortOrder = "a DESC";
		JourneyProvider journeyProvider = new JourneyProvider(this);
		Cursor journeysCursor = journeyProvider.query(
				JourneyProvider.journeyUri, JourneysTableHelper.columns,
				journeysSelection, null, journeysSortOrder);

		try {
			if (journeysCursor.moveToFirst()) {

				while (!journeysCursor.isAfterLast()) {

					NewsFeedItem item = new NewsFeedItem();
					JourneyDataObject journey = new JourneyDataObject();
					long journeyId;
					journeyId = journeysCursor
							.getLong(journeysCursor
									.getColumnIndex("a"));
					journey.setJourneyId(journeyId);

					journey.setStartTime(journeysCursor
							.getLong(journeysCursor
									.getColumnIndex("b")));

					journey.setStartAddress(journeysCursor.getString(journeysCursor
							.getColumnIndex("c")));

					journey.setEndAddress(journeysCursor.getString(journeysCursor
							.getColumnIndex("d")));

					journey.setEndTime(journeysCursor
							.getLong(journeysCursor
									.getColumnIndex("e")));

					journey.setFile1Url(journeysCursor.getString(journeysCursor
							.getColumnIndex("f")));

					journey.setFile2Url(journeysCursor.getString(journeysCursor
							.getColumnIndex("g")));

					journey.setDuration(journeysCursor.getLong(journeysCursor
							.getColumnIndex("h")));

					journey.setDistance(journeysCursor
							.getDouble(journeysCursor
									.getColumnIndex("i")));

					journey.setScore(journeysCursor.getInt(journeysCursor
							.getColumnIndex("j")));

					journey.setUbiJourney(journeysCursor
							.getInt(journeysCursor
									.getColumnIndex("k")) == 1);

					journey.setDistractedDuration(journeysCursor
							.getLong(journeysCursor
									.getColumnIndex("l")));

					journey.setDnaType(journeysCursor.getInt(journeysCursor
							.getColumnIndex("n")));

					journey.setNightCount(journeysCursor
							.getInt(journeysCursor
									.getColumnIndex("z")));

					// Sub-scores and localized points come from separate JourneyStore lookups
					// keyed by the journey id.
					journey.setSubScores(JourneyStore.loadSubScores(this, journeyId));

					journey.setDistanceCount(journeysCursor
							.getInt(journeysCursor
									.getColumnIndex("ad")));

					journey.setJourneyCategory(journeysCursor.getInt(journeysCursor
							.getColumnIndex("af")));

					journey.setScoreTipsInfo(journeysCursor.getString(journeysCursor.getColumnIndex("ag")));

					journey.setWorstSubScoreTipsInfo(journeysCursor.getString(journeysCursor
									.getColumnIndex("ah")));

					journey.setJourneyPointMultiLangList(JourneyStore
							.loadLocalizedPoints(this, journeyId));

					item.setJourney(journey);

					// Journey items take their epoch and UTC string from the journey's time so
					// they sort with the news items.
					item.setDateTimeEpoch(journey.getTimeEpoch());
					item.setDateTime(ConversionUtils.EpochToUtc(journey.getTimeEpoch()));
					item.setTitle(journey.getFeedTitle());

					item.setArticle(journey.getFeedArticle());

					// The local type is chosen by comparing the journey's night count with
					// JourneyStore.JourneyType values; values that match none of them become local
					// type 2.
					if (journey.getNightCount() == JourneyStore.JourneyType.UNKNOWN
							.getValue()
							|| journey.getNightCount() == JourneyStore.JourneyType.POST_DNA_MODE
									.getValue()) {
						item.setLocalItemType(localTypeFive);
					} else if (journey.getNightCount() == JourneyStore.JourneyType.EXCEEDED_TIME_THRESHOLD
							.getValue()) {
						item.setLocalItemType(7);
					} else if (journey.getNightCount() == JourneyStore.JourneyType.BIKE
							.getValue()) {
						item.setLocalItemType(localTypeTen);
					} else if (journey.getNightCount() == JourneyStore.JourneyType.BUS
							.getValue()) {
						item.setLocalItemType(localTypeEight);
					} else if (journey.getNightCount() == JourneyStore.JourneyType.TRAIN
							.getValue()) {
						item.setLocalItemType(localTypeNine);
					} else if (journey.getNightCount() == JourneyStore.JourneyType.FERRY
							.getValue()) {
						item.setLocalItemType(localTypeEleven);
					} else if (journey.getNightCount() == JourneyStore.JourneyType.TAXI
							.getValue()) {
						item.setLocalItemType(localTypeTwelve);

					} else if (journey.getNightCount() == JourneyStore.JourneyType.PASSENGER
							.getValue()
							|| journey.getNightCount() == JourneyStore.JourneyType.DRIVER_OTHERVEHICLE
									.getValue()
							|| journey.getNightCount() == JourneyStore.JourneyType.OTHER
									.getValue()) {
						item.setLocalItemType(localTypeThirteen);

					} else if (journey.getNightCount() == JourneyStore.JourneyType.IGNORE
							.getValue()) {
						item.setLocalItemType(localTypeFour);

					} else {
						item.setLocalItemType(localTypeTwo);
					}

					// The journey's score status holds the server's isRead value; unread is its opposite.
					item.setUnread(journey.getScoreStatus() == 0 ? 1 : 0);

					journeysCursor.moveToNext();

					contentsList.add(item);
				}
			}
		} finally {
			journeysCursor.close();
		}

		// An empty list is sent as it is, without sorting.
		ArrayList<NewsFeedItem> returningList = contentsList;

		// News items were added before journeys, so when a journey shares an epoch with a news
		// item the news item is kept.
		if (contentsList.size() > 0) {
			returningList = NewsFeedUtils.sortAndDeduplicate(contentsList);
		}

		Bundle bundle = new Bundle();
		bundle.putInt(WunelliResultReceiver.RESULT_TYPE_KEY,
				1);
		bundle.putParcelableArrayList("news_feed_items_key",
				returningList);
		bundle.putBoolean("newsfeed_is_first_download",
				isFirstDownload);

		// Results go straight to the receiver with code 13286331 and result type 1, and the method
		// returns true even when the list is empty.
		receiver.send(13286331, bundle);

		return true;
	}

}

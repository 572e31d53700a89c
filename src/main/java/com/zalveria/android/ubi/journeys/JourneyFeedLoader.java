/*
 * Builds a list of news-feed items from the journeys stored locally for the active user.
 * loadFeedItems queries the journey table through JourneyProvider and turns each row into a
 * JourneyDataObject. It fills in sub-scores and localized start and end points through
 * JourneyStore, then wraps the object in a NewsFeedItem whose local item type is picked from
 * column z. The cursor is read front to back and closed in a finally block, so the items keep the
 * query's descending order on column a.
 */
package com.zalveria.android.ubi.journeys;

import android.content.Context;
import android.database.Cursor;

import com.zalveria.android.ubi.dataobjects.JourneyDataObject;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.sqlite.JourneysTableHelper;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.webservice.NewsFeedItem;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.ArrayList;
import java.util.List;

public class JourneyFeedLoader {
    /**
     * Generates a list of NewsFeedItems representing the journeys of the active user that have been stored locally
     *
     * @param context application context
     * @return List of NewsFeedItems
     */
    public static List<NewsFeedItem> loadFeedItems(final Context context) {
        final List<NewsFeedItem> feedItems = new ArrayList<>();

        // Only rows whose column s equals the active user id and whose column j is not 1 are
        // selected. The id is placed directly into the selection text. JourneyStore writes j as 6
        // or 7 on save and as 2, 3 or 5 on status updates, so all such rows pass this filter.
        final String journeysSelection = "s = " + UserStore.getActiveUserId(context) + " AND j<>1";
        ExternalLogger.v(context, "journeysSelection: " + journeysSelection);

        // Rows are sorted on column a, descending. The value read from a is also used below as the
        // item's epoch time, so the largest ids come first.
        final Cursor cur = new JourneyProvider(context)
                .query(JourneyProvider.journeyUri, JourneysTableHelper.columns, journeysSelection,
                        null, "a DESC");
        try {
            // An empty result skips the loop, and the method returns an empty list, never null.
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    final NewsFeedItem feedItem = new NewsFeedItem();
                    final JourneyDataObject journeyData = new JourneyDataObject();
                    // The id is kept in a local because the sub-score and localized-point lookups
                    // below both query by it. Each lookup runs one extra query per journey row.
                    final long journeyId = cur.getLong(cur.getColumnIndex("a"));
                    journeyData.setJourneyId(journeyId);
                    journeyData.setStartTime(cur.getLong(cur.getColumnIndex("b")));
                    journeyData.setDriverName(cur.getString(cur.getColumnIndex("c")));
                    journeyData.setVehicleId(cur.getString(cur.getColumnIndex("d")));
                    journeyData.setDuration(cur.getLong(cur.getColumnIndex("e")));
                    journeyData.setStartLocation(cur.getString(cur.getColumnIndex("f")));
                    journeyData.setEndLocation(cur.getString(cur.getColumnIndex("g")));
                    journeyData.setTotalDuration(cur.getLong(cur.getColumnIndex("h")));
                    journeyData.setTotalDistance(cur.getDouble(cur.getColumnIndex("i")));
                    journeyData.setDistanceTraveled(cur.getInt(cur.getColumnIndex("j")));
                    journeyData.setCompleted(cur.getInt(cur.getColumnIndex("k")) == 1);
                    journeyData.setLastUpdated(cur.getLong(cur.getColumnIndex("l")));
                    journeyData.setTurnCount(cur.getInt(cur.getColumnIndex("n")));
                    // Column z holds the user role written by JourneyStore.saveJourney, where a
                    // role of 0 is stored as DRIVER_VERIFIED. It is kept through setNightCount and
                    // then decides the item type chosen below.
                    journeyData.setNightCount(cur.getInt(cur.getColumnIndex("z")));
                    journeyData.setSubScores(JourneyStore.loadSubScores(context, journeyId));
                    journeyData.setScoreStatus(cur.getInt(cur.getColumnIndex("ad")));
                    journeyData.setUploadStatus(cur.getInt(cur.getColumnIndex("af")));
                    journeyData.setScoreTipsInfo(cur.getString(cur.getColumnIndex("ag")));
                    journeyData.setWorstSubScoreTipsInfo(cur.getString(cur.getColumnIndex("ah")));
                    journeyData.setJourneyPointMultiLangList(JourneyStore.loadLocalizedPoints(context, journeyId));

                    feedItem.setJourney(journeyData);
                    // The journey id serves as the item's epoch value and, through
                    // ConversionUtils.EpochToUtc, as its UTC date text. The vehicle id becomes the
                    // title and the end location becomes the article.
                    feedItem.setDateTimeEpoch(journeyData.getJourneyId());
                    feedItem.setDateTime(ConversionUtils.EpochToUtc(journeyData.getJourneyId()));
                    feedItem.setTitle(journeyData.getVehicleId());
                    feedItem.setArticle(journeyData.getEndLocation());

                    final int journeyType;
                    // Maps the role value to a feed item type. For example, -1 or -2 gives 5, -3
                    // gives 7, 30 (BUS) gives 8, and 15, 20 or 55 gives 13. Any value not listed,
                    // such as 5 (DRIVER_VERIFIED), 10 or 25, falls through to 2.
                    if (journeyData.getNightCount() == JourneyStore.JourneyType.UNKNOWN.getValue() || journeyData.getNightCount() == JourneyStore.JourneyType.POST_DNA_MODE.getValue()) {
                        // unidentified journeys
                        journeyType = 5;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.EXCEEDED_TIME_THRESHOLD.getValue()) {
                        // exceeded day time threshold
                        journeyType = 7;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.BIKE.getValue()) {
                        // on bike
                        journeyType = 10;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.BUS.getValue()) {
                        // on bus
                        journeyType = 8;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.TRAIN.getValue()) {
                        // on train
                        journeyType = 9;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.FERRY.getValue()) {
                        // on ferry
                        journeyType = 11;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.TAXI.getValue()) {
                        // on taxi
                        journeyType = 12;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.PASSENGER.getValue() || journeyData.getNightCount() == JourneyStore.JourneyType.DRIVER_OTHERVEHICLE.getValue()
                            || journeyData.getNightCount() == JourneyStore.JourneyType.OTHER.getValue()) {
                        // PASSENGER, DRIVER_OTHERVEHICLE, OTHER share one type
                        journeyType = 13;
                    } else if (journeyData.getNightCount() == JourneyStore.JourneyType.IGNORE.getValue()) {
                        journeyType = 4;
                    } else {
                        journeyType = 2;
                    }
                    feedItem.setLocalItemType(journeyType);
                    // A score status of 0 marks the item unread (1), and any other value gives 0.
                    // saveJourney fills column ad from the server's isRead value.
                    feedItem.setUnread(journeyData.getScoreStatus() == 0 ? 1 : 0);

                    // The cursor is advanced before the add; the order does not matter because
                    // feedItem is already fully built at this point.
                    cur.moveToNext();
                    feedItems.add(feedItem);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a column lookup or one of the nested
            // JourneyStore queries throws.
            cur.close();
        }
        return feedItems;
    }
}

/*
 * Reads and writes locally stored journeys and their related rows, through content providers and
 * one direct database query. saveJourney turns a server Journey into a journey row plus sub-score,
 * event and localized-point rows, updating or inserting depending on whether the active user
 * already has that id. The loaders read the same columns back, for the feed and for sync requests.
 * Deleting a journey removes its row and then its pulse rows. updateEncodedPolyline compresses
 * pulses into the journey's polyline before deleting them.
 */
package com.zalveria.android.ubi.journeys;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.provider.PulseProvider;
import com.zalveria.android.ubi.provider.SubscoreProvider;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.sqlite.AuxStatsTable;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.PulsesTableHelper;
import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.webservice.Journey;
import com.zalveria.android.ubi.webservice.JourneyEvent;
import com.zalveria.android.ubi.webservice.JourneyPointText;
import com.zalveria.android.ubi.webservice.JourneyRecord2;
import com.zalveria.android.ubi.webservice.SubScoreKeyValuePair;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.maps.WLatLngBase;
import com.zalveria.telematics.utilities.maps.WPolyUtilBase;
import com.zalveria.telematics.utilities.maps.WRoutePointBase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JourneyStore {

    /**
     * One formatter instance is shared by every date parse in this class. The parsed strings must
     * end in a zone offset that matches the final Z field.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    private static final String CLASS_TAG = JourneyStore.class.getName();

    /**
     * Numeric user roles written to column z and compared by getValue, never by ordinal, so the
     * numbers matter but the order of the constants does not.
     */
    public enum JourneyType {
        EXCEEDED_TIME_THRESHOLD(-3),
        POST_DNA_MODE(-2),
        UNKNOWN(-1),
        DRIVER_VERIFIED(5),
        DRIVER_ASSUMED(10),
        PASSENGER(15),
        DRIVER_OTHERVEHICLE(20),
        PASSENGER_OTHERCAR(25),
        BUS(30),
        TAXI(35),
        TRAIN(40),
        FERRY(45),
        BIKE(50),
        OTHER(55),
        IGNORE(60);

        private int value;

        JourneyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Decodes an encoded polyline into route points, each with id -1. A null string returns null
     * rather than an empty list.
     */
    public static ArrayList<WRoutePointBase> decodeRoutePoints(String encodedPoly) {
        if (encodedPoly != null) {
            List<WLatLngBase> latLngList = WPolyUtilBase.decode(encodedPoly);
            ArrayList<WRoutePointBase> routePointList = new ArrayList<>();
            for (WLatLngBase latLng : latLngList) {
                routePointList.add(new WRoutePointBase(-1L, new WLatLngBase(latLng.latitude, latLng.longitude)));
            }
            return routePointList;
        }
        return null;
    }

    /**
     * Parses both local dates before touching any row, so a missing or unparsable date returns
     * false with nothing written. Otherwise it writes the journey row, adds sub-score, event and
     * localized-point rows, and returns true.
     */
    public static boolean saveJourney(final Context ctx, Journey mJourney) {
        long startTime = 0;
        long endTime = 0;
        String startGmtOffset = "";
        String endGmtOffset = "";
        try {
            startTime = DATE_FORMATTER.parse(mJourney.getLocalStartDate()).getTime();
            // The offset is the last six characters, so a string ending in +01:00 stores
            // GMT+01:00. A null date throws and is caught by the generic handler below.
            startGmtOffset = "GMT" + mJourney.getLocalStartDate().substring(mJourney.getLocalStartDate().length() - 6);
        } catch (ParseException pe) {
            ExternalLogger.e(ctx, CLASS_TAG, "Date String Parsing Exception on Start Time: " + mJourney.getLocalStartDate());
            pe.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // As with the start date, a null or short end date is caught and returns false.
        try {
            endTime = DATE_FORMATTER.parse(mJourney.getLocalEndDate()).getTime();
            endGmtOffset = "GMT" + mJourney.getLocalEndDate().substring(mJourney.getLocalEndDate().length() - 6);
        } catch (ParseException pe) {
            ExternalLogger.e(ctx, CLASS_TAG, "Date String Parsing Exception on End Time: " + mJourney.getLocalEndDate());
            pe.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        long journeyId = mJourney.getPhoneJourneyId();
        ContentValues values_journeys = new ContentValues();
        values_journeys.put("a", journeyId);
        values_journeys.put("b", startTime);
        values_journeys.put("c", startGmtOffset);
        values_journeys.put("e", endTime);
        values_journeys.put("f", endGmtOffset);
        values_journeys.put("d", mJourney.getStartPoint());
        values_journeys.put("g", mJourney.getEndPoint());
        values_journeys.put("h", mJourney.getTotalDuration());
        values_journeys.put("i", mJourney.getTotalDistance());
        // An UNKNOWN role (-1) sets column j to 7 and any other role sets it to 6. Since
        // JourneyFeedLoader excludes only j=1, both values are listed.
        if (mJourney.getUserRole() == JourneyStore.JourneyType.UNKNOWN.getValue()) // unknown user role
            values_journeys.put("j", 7);
        else
            values_journeys.put("j", 6);
        values_journeys.put("t", mJourney.getPolyline());
        values_journeys.put("k", 1);
        // a user role of 0 is stored as DRIVER_VERIFIED
        if (mJourney.getUserRole() == 0)
            values_journeys.put("z", JourneyStore.JourneyType.DRIVER_VERIFIED.getValue());
        else
            values_journeys.put("z", mJourney.getUserRole());
        values_journeys.put("ab", mJourney.getAverageSpeed());
        values_journeys.put("ac", mJourney.getMaxSpeed());
        values_journeys.put("ad", mJourney.getIsRead());
        values_journeys.put("af", mJourney.getIsChangeStatus());
        values_journeys.put("ag", mJourney.getScoreTipsInfo());
        values_journeys.put("ah", mJourney.getWorstSubScoreTipsInfo());
        // Columns n, o and q are reset to 0 on every save, including updates of an existing row.
        // JourneyFeedLoader reads n back as the turn count.
        values_journeys.put("n", 0);
        values_journeys.put("o", 0);
        values_journeys.put("q", 0);
        // journeyExists filters by the active user, so an id stored only under another user leads
        // to an insert, not an update.
        if (journeyExists(ctx, journeyId))
            new JourneyProvider(ctx).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), values_journeys, null, null);
        else
            new JourneyProvider(ctx).insert(JourneyProvider.newJourneyUri, values_journeys);

        // Sub-score rows carry the phone journey id in column c, the key that loadSubScores
        // queries on.
        if (mJourney.getSubScores() != null && mJourney.getSubScores().size() > 0) {
            ContentValues values_subscore;
            for (SubScoreKeyValuePair mSubscore : mJourney.getSubScores()) {
                values_subscore = new ContentValues();
                values_subscore.put("a", mSubscore.getKey());
                values_subscore.put("b", mSubscore.getValue());
                values_subscore.put("c", mJourney.getPhoneJourneyId());
                new SubscoreProvider(ctx).insert(SubscoreProvider.insertUri, values_subscore);
            }
        }
        if (mJourney.getEvents() != null) {
            for (JourneyEvent mJourneyEvent : mJourney.getEvents()) {
                // The same ContentValues is reused here, so it is cleared first to keep journey
                // columns out of the event rows.
                values_journeys.clear();
                long eventDate;
                String eventGmtOffset = "";
                try {
                    // Only a ParseException is caught here; an event with such a date is skipped
                    // with continue, and the rest are still stored.
                    eventDate = DATE_FORMATTER.parse(mJourneyEvent.getLocalDTM()).getTime();
                    eventGmtOffset = "GMT" + mJourneyEvent.getLocalDTM().substring(mJourneyEvent.getLocalDTM().length() - 6);
                } catch (ParseException pe) {
                    ExternalLogger.e(ctx, CLASS_TAG, "Unable to Parse Date String from JSON Point String");
                    pe.printStackTrace();
                    continue;
                }

                values_journeys.put("a", mJourney.getPhoneJourneyId());
                values_journeys.put("e", eventDate);
                values_journeys.put("f", eventGmtOffset);
                values_journeys.put("c", mJourneyEvent.getLatitude());
                values_journeys.put("d", mJourneyEvent.getLongitude());
                values_journeys.put("b", mJourneyEvent.getEventType());
                values_journeys.put("g", mJourneyEvent.getLimit());
                values_journeys.put("h", mJourneyEvent.getActual());
                new VanguardProvider(ctx).insert(VanguardProvider.eventsUri, values_journeys);
            }
        }
        if (mJourney.getJourneyPointMultiLangList() != null) {
            for (JourneyPointText journeyPoint : mJourney.getJourneyPointMultiLangList()) {
                // Cleared again so leftover event columns do not reach the localized-point rows.
                values_journeys.clear();
                values_journeys.put("a", mJourney.getPhoneJourneyId());
                values_journeys.put("b", journeyPoint.getLanguage());
                values_journeys.put("c", journeyPoint.getStartPoint());
                values_journeys.put("d", journeyPoint.getEndPoint());
                new VanguardProvider(ctx).insert(VanguardProvider.journeyPointUri, values_journeys);
            }
        }
        return true;
    }

    public static void updateJourneyStatus(Context context, int status, long journeyId) {
        // Only statuses 2, 3 and 5 are written; any other value returns without changing the row
        // or sending the broadcast. The broadcast follows the update, so listeners reload after
        // the new status is stored.
        if (status == 2 || status == 3 || status == 5) {
            ContentValues values_journeys = new ContentValues();
            values_journeys.put("j", status);
            new JourneyProvider(context).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), values_journeys, null, null);
            context.sendBroadcast(new Intent("com.zalveria.android.vanguard.broadcast_refresh_journey_list"));
        }
    }

    public static void deleteJourney(Context context, long journeyId) {
        ExternalLogger.i(context, CLASS_TAG, "Delete the journey " + journeyId);

        // An id of -1, or a null context, deletes nothing, although the log line above is still
        // written. The journey row is removed before its pulse rows.
        if (context != null && journeyId != -1L) {
            new JourneyProvider(context).delete(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), null, null);
            JourneyStore.deleteJourneyRoute(context, journeyId);
        }
    }

    public static void deleteJourneyRoute(Context context, long journeyId) {
        if (context != null && journeyId != -1L) {
            new PulseProvider(context).delete(Uri.parse(PulseProvider.pulsePulsesUri + "/" + journeyId), null, null);
        }
    }

    /**
     * Writes the current time into column l, which JourneyFeedLoader reads back as the
     * last-updated time.
     */
    public static void markJourneyUpdated(final Context context, final long journeyId) {
        final ContentValues journeyUpdatedCont = new ContentValues();
        journeyUpdatedCont.put("l", System.currentTimeMillis()); // local device timestamp
        new JourneyProvider(context).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), journeyUpdatedCont, null, null);
    }

    /**
     * Determine if a journey exists
     *
     * @param ctx       application context
     * @param journeyId local journey ID
     * @return true if the journey exists in the local database, false if it does not
     */
    public static boolean journeyExists(Context ctx, long journeyId) {
        // Only column a is projected because only the presence of a row matters. The active-user
        // filter means a row held under another user reports false.
        final String journeyProjection[] = {"a"};
        String selection = "s = " + UserStore.getActiveUserId(ctx);
        selection = selection + " AND a = " + journeyId;
        final Cursor cur = new JourneyProvider(ctx).query(JourneyProvider.journeyUri, journeyProjection,
                selection, null, null);
        try {
            return (cur.moveToFirst() && !cur.isAfterLast());
        } finally {
            cur.close();
        }
    }

    /**
     * Collects the journey's pulses as latitude (b) and longitude (c) points in cursor order,
     * encodes them into column t, then deletes the pulses. The delete must come after the update,
     * or the points would be gone before encoding. With no pulses, the encoding of an empty list
     * is stored.
     */
    public static void updateEncodedPolyline(final Context context, final long journeyId) {
        final List<WLatLngBase> routePoints = new ArrayList<>();
        final Cursor pulsesCursor = new PulseProvider(context).query(Uri.parse(PulseProvider.pulsePulsesUri + "/" + journeyId), PulsesTableHelper.columns, null, null, null);
        try {
            if (pulsesCursor.moveToFirst()) {
                while (!pulsesCursor.isAfterLast()) {
                    final WLatLngBase routePoint = new WLatLngBase(pulsesCursor.getDouble(pulsesCursor.getColumnIndex("b")),
                            pulsesCursor.getDouble(pulsesCursor.getColumnIndex("c")));
                    routePoints.add(routePoint);
                    pulsesCursor.moveToNext();
                }
            }
        } finally {
            pulsesCursor.close();
        }

        final ContentValues updateContentVal = new ContentValues();
        final String encodedPoly = WPolyUtilBase.encode(routePoints);
        updateContentVal.put("t", encodedPoly);
        new JourneyProvider(context).update(Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), updateContentVal, null, null);
        deleteJourneyRoute(context, journeyId);
    }

    /**
     * Returns every row whose column c equals the id, the column saveJourney fills with the phone
     * journey id. The result is an empty list, not null, when no row matches.
     */
    public static ArrayList<SubScoreKeyValuePair> loadSubScores(Context context, long journeyId) {
        final ArrayList<SubScoreKeyValuePair> result = new ArrayList<>();
        String subscoresSelection = "";
        subscoresSelection = subscoresSelection + "c = " + journeyId;
        final Cursor cur = new SubscoreProvider(context).query(SubscoreProvider.getSubscoresUri, AuxStatsTable.columns, subscoresSelection, null, null);
        try {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    final SubScoreKeyValuePair subscore = new SubScoreKeyValuePair();
                    subscore.setKey(cur.getInt(cur.getColumnIndex("a")));
                    subscore.setValue(cur.getDouble(cur.getColumnIndex("b")));
                    result.add(subscore);
                    cur.moveToNext();
                }
            }
        } finally {
            cur.close();
        }
        return result;
    }

    /**
     * Returns the s value of the first row with this id, searching across all users, or -1 when no
     * row matches.
     */
    public static int getJourneyUserId(Context ctx, long journeyId) {
        int userId = -1;
        final String userProj[] = {"s"};
        final String selection = "a = " + journeyId;
        final Cursor cur = new JourneyProvider(ctx).query(JourneyProvider.journeyUri, userProj, selection, null, null);
        try {
            if (cur.moveToFirst())
                userId = cur.getInt(cur.getColumnIndex("s"));
        } finally {
            cur.close();
        }
        return userId;
    }

    public static List<JourneyPointText> loadLocalizedPoints(Context context, long journeyId) {
        final List<JourneyPointText> result = new ArrayList<>();
        // Queries the database directly instead of through a provider, binding the id as a
        // parameter. Each row yields the language (b) and the start and end texts (c, d).
        final net.sqlcipher.database.SQLiteDatabase database = DatabaseHelperVanguard.getInstance(context).getWritableDatabase();
        Cursor cursor = null;
        try {
            final String[] columnArgs = new String[]{
                    String.valueOf(journeyId)
            };
            cursor = database.rawQuery("select * from ad where a=? ", columnArgs);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    final JourneyPointText journeyPointText = new JourneyPointText();
                    journeyPointText.setLanguage(cursor.getString(cursor.getColumnIndex("b")));
                    journeyPointText.setStartPoint(cursor.getString(cursor.getColumnIndex("c")));
                    journeyPointText.setEndPoint(cursor.getString(cursor.getColumnIndex("d")));
                    result.add(journeyPointText);
                    cursor.moveToNext();
                }
            }
        } finally {
            // The null check covers rawQuery throwing before a cursor is assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Determine if location replay is currently active on the device
     *
     * @param context application context
     * @return true if the location replay run file exists on external storage, false otherwise
     */
    public static boolean isLocationReplayActive(Context context) {
        // Only the file's existence is checked; its content is not read.
        return (new File(Environment.getExternalStorageDirectory() + "/LocationReplay/.run")).exists();
    }

    /**
     * Loads the ID and updated timestamp of every journey of the active user
     *
     * @param context application context
     * @return A List of journey records
     */
    public static List<JourneyRecord2> loadExistingJourneys(Context context) {
        // Builds the List<JourneyRecord2> that JourneyFetchTask sends in its SyncRequest. The list
        // is empty when the active user has no rows.
        final List<JourneyRecord2> existedJourneys = new ArrayList<>();
        final String[] projectionRequired = new String[]{
                "a",
                "aj"};
        final String selectionRequired = "s = " + UserStore.getActiveUserId(context);
        final Cursor existingCur = new JourneyProvider(context).query(JourneyProvider.journeyUri, projectionRequired, selectionRequired, null, null);
        try {
            if (existingCur.moveToFirst()) {
                while (!existingCur.isAfterLast()) {
                    final JourneyRecord2 existingJourneyRecord = new JourneyRecord2();
                    existingJourneyRecord.setPhoneJourneyId(existingCur.getLong(existingCur.getColumnIndex("a")));
                    existingJourneyRecord.setUpdatedTimestamp(existingCur.getLong(existingCur.getColumnIndex("aj")));
                    existedJourneys.add(existingJourneyRecord);
                    existingCur.moveToNext();
                }
            }
        } finally {
            if (existingCur != null) {
                existingCur.close();
            }
        }
        return existedJourneys;
    }

    public static List<Integer> getSubScoreTypes(final Context context) {
        final int[] subScoreTypes = ResourceUtils.SUBSCORE_TYPES_ARRAY;
        // Returns a read-only view over the shared array, not a copy, so later changes to the
        // array show through. set, add and remove throw UnsupportedOperationException from
        // AbstractList, and each get boxes the int.
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int location) {
                return subScoreTypes[location];
            }

            @Override
            public int size() {
                return subScoreTypes.length;
            }
        };
    }
}

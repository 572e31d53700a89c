/*
 * Assembles a JourneyDataObject for one journey id in two ways. loadJourney reads synchronously
 * from the journey, phone-activity and pulse providers and returns a filled object. As
 * LoaderManager callbacks, an instance builds one CursorLoader per part: journey details, events,
 * average speed and localized points. It copies each finished cursor into the shared journey
 * field, marks that part loaded, and calls the JourneyListener once every requested part has
 * arrived. The journey, activity and listener fields and the requested flags must be set before
 * loaders deliver.
 */
package com.zalveria.android.ubi.journeyload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.zalveria.android.ubi.dataobjects.EventDataObject;
import com.zalveria.android.ubi.dataobjects.JourneyDataObject;
import com.zalveria.android.ubi.dataobjects.PulseDataObject;
import com.zalveria.android.ubi.journeys.JourneyStore;
import com.zalveria.android.ubi.provider.JourneyProvider;
import com.zalveria.android.ubi.provider.PulseProvider;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.sqlite.EventsTableHelper;
import com.zalveria.android.ubi.sqlite.JourneyPointTable;
import com.zalveria.android.ubi.sqlite.JourneysTableHelper;
import com.zalveria.android.ubi.sqlite.PulsesTableHelper;
import com.zalveria.android.ubi.webservice.JourneyPointText;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.StringUtils;

import java.util.ArrayList;

public class JourneyLoader implements LoaderManager.LoaderCallbacks {
	private static final String CLASS_TAG = JourneyLoader.class.getName();
	JourneyListener listener;
	JourneyDataObject journey;
	private long journeyId;
	FragmentActivity activity;
	/**
	 * Each requested flag says a part must arrive before notification; deliverCursor sets the
	 * matching loaded flag, even when that part's cursor was empty.
	 */
	private boolean journeyRequested;
	private boolean journeyLoaded;// journey basic info
	private boolean speedRequested;
	private boolean speedLoaded;// avg speed info
	private boolean eventsRequested;
	private boolean eventsLoaded;// events info
	private boolean languageRequired;
	private boolean languageLoaded;// language info

	/**
	 * Runs three provider queries on the calling thread and closes each cursor in a finally block.
	 * If the journey row is missing, the object keeps only its id plus the brake, accel, pulse and
	 * count values from the later queries.
	 */
	public static JourneyDataObject loadJourney(Context context, long journeyId) {
		int speedingCount = 0;
		JourneyDataObject journey = new JourneyDataObject();
		journey.setJourneyId(journeyId);
		JourneyProvider journeyProvider = new JourneyProvider(context);
		// The journey row is addressed by appending the id to the provider's journey URI, and only
		// its first row is read.
		Cursor cursor = journeyProvider.query(
				Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId),
				JourneysTableHelper.columns, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ExternalLogger.w(context, CLASS_TAG,
						"status=" + cursor.getInt(cursor.getColumnIndex("j")));
				journey.setStartTime(cursor.getLong(cursor.getColumnIndex("b")));
				journey.setDriverName(cursor.getString(cursor.getColumnIndex("c")));
				journey.setVehicleId(cursor.getString(cursor.getColumnIndex("d")));
				journey.setDuration(cursor.getLong(cursor.getColumnIndex("e")));
				journey.setStartLocation(cursor.getString(cursor.getColumnIndex("f")));
				journey.setEndLocation(cursor.getString(cursor.getColumnIndex("g")));
				journey.setEndTime(cursor.getLong(cursor.getColumnIndex("h")));
				journey.setFuelUsed(cursor.getDouble(cursor.getColumnIndex("i")));
				journey.setDistanceTraveled(cursor.getInt(cursor.getColumnIndex("j")));
				journey.setCompleted((cursor.getInt(cursor.getColumnIndex("k"))) == 1 ? true : false);
				journey.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex("l")));
				journey.setTurnCount(cursor.getInt(cursor.getColumnIndex("n")));
				speedingCount = cursor.getInt(cursor.getColumnIndex("o"));
				journey.setNightCount(cursor.getInt(cursor.getColumnIndex("z")));
				journey.setValid(cursor.getInt(cursor.getColumnIndex("aa")) == 1);
				journey.setAverageSpeed(cursor.getDouble(cursor.getColumnIndex("ab")));
				journey.setMaxSpeed(cursor.getDouble(cursor.getColumnIndex("ac")));
				journey.setUploadStatus(cursor.getInt(cursor.getColumnIndex("af")));
				journey.setScoreTipsInfo(cursor.getString(cursor.getColumnIndex("ag")));
				journey.setWorstSubScoreTipsInfo(cursor.getString(cursor.getColumnIndex("ah")));
				// Set Journey Points multi lang
				journey.setJourneyPointMultiLangList(
						JourneyStore.loadLocalizedPoints(context, journey.getJourneyId()));

				if (speedingCount == 0) {
					// no stored speeding count: fall back to 3
					journey.setSpeedingCount(3);
				} else {
					journey.setSpeedingCount(speedingCount);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		int brakeCount = 0;
		int accelCount = 0;

		// get brake & accel count
		String[] columns = new String[] { "b", "c" };
		// The numeric id is concatenated into the selection, and only the first matching
		// phone-activity row is read; with no row, both counts stay 0.
		String selection = "a = " + journeyId;
		VanguardProvider vanguardProvider = new VanguardProvider(context);
		cursor = vanguardProvider.query(VanguardProvider.phoneActivityUri, columns, selection, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				accelCount = cursor.getInt(cursor.getColumnIndex("c"));
				brakeCount = cursor.getInt(cursor.getColumnIndex("b"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		journey.setBrakeCount(brakeCount);
		journey.setAccelCount(accelCount);

		// idleCount and phoneUseCount are plain sums of each pulse's gpsStatus and networkType
		// values, so pulses holding 0 in those columns add nothing.
		int idleCount = 0;
		int phoneUseCount = 0;
		ArrayList<PulseDataObject> pulses = new ArrayList<PulseDataObject>();

		PulseProvider pulseProvider = new PulseProvider(context);
		cursor = pulseProvider.query(Uri.parse(PulseProvider.pulsePulsesUri + "/" + journeyId),
				PulsesTableHelper.columns, null, null, null);
		// Tag table for ignition states: index 0 is "ScreenOff" and index 1 is this app's tag, and
		// unseen tags are appended, so a pulse's ignition state is its tag's index here.
		String appTag = context.getPackageName() + " - UbiSDK";
		// tagInit turns false at the first "-1" tag; from then on every remaining pulse gets -1
		// and the tag list is not attached to the journey.
		boolean tagInit = true;
		ArrayList<String> ignitionStates = new ArrayList<String>();
		ignitionStates.add("ScreenOff");
		ignitionStates.add(appTag);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					PulseDataObject pulse = new PulseDataObject();
					pulse.setTimestamp(cursor.getLong(cursor.getColumnIndex("_id")));
					pulse.setLatitude(cursor.getDouble(cursor.getColumnIndex("b")));
					pulse.setLongitude(cursor.getDouble(cursor.getColumnIndex("c")));
					pulse.setRecordedTime(cursor.getLong(cursor.getColumnIndex("d")));
					pulse.setDeviceId(cursor.getString(cursor.getColumnIndex("e")));
					pulse.setTimeZone(cursor.getString(cursor.getColumnIndex("f")));
					pulse.setHeading(cursor.getDouble(cursor.getColumnIndex("g")));
					pulse.setAccuracy(cursor.getDouble(cursor.getColumnIndex("h")));
					pulse.setSatellites(cursor.getInt(cursor.getColumnIndex("i")));
					pulse.setAltitude(cursor.getDouble(cursor.getColumnIndex("j")));
					pulse.setBatteryLevel(cursor.getInt(cursor.getColumnIndex("k")));
					pulse.setSignalStrength(cursor.getInt(cursor.getColumnIndex("l")));
					pulse.setStepCount(cursor.getInt(cursor.getColumnIndex("m")));
					pulse.setEventType(cursor.getInt(cursor.getColumnIndex("n")));
					pulse.setTripMode(cursor.getInt(cursor.getColumnIndex("o")));
					pulse.setSensorMode(cursor.getInt(cursor.getColumnIndex("p")));
					pulse.setBatteryState(cursor.getInt(cursor.getColumnIndex("q")));
					pulse.setGpsStatus(cursor.getInt(cursor.getColumnIndex("r")));
					pulse.setNetworkType(cursor.getInt(cursor.getColumnIndex("s")));

					idleCount += pulse.getGpsStatus();
					phoneUseCount += pulse.getNetworkType();

					pulse.setSequence(cursor.getInt(cursor.getColumnIndex("u")));

					if (!tagInit) {
						pulse.setIgnitionState(-1);
					} else {
						// get Ignition state
						String ignitionStateTag = cursor.getString(cursor.getColumnIndex("t"));
						// A blank tag maps to 0, the same value as "ScreenOff". Example: tags
						// "ScreenOff", "X", app tag, "X" give states 0, 2, 1, 2, and the list
						// becomes [ScreenOff, app tag, X].
						if (StringUtils.isNullOrWhiteSpace(ignitionStateTag)) {
							pulse.setIgnitionState(0);
						} else {
							if (ignitionStateTag.equals("-1")) {
								tagInit = false;
								pulse.setIgnitionState(-1);
							} else if (ignitionStateTag.equals(appTag)) {
								pulse.setIgnitionState(1);
							} else if (ignitionStates.contains(ignitionStateTag)) {
								pulse.setIgnitionState(ignitionStates.indexOf(ignitionStateTag));
							} else {
								// The size before the add is the new tag's index.
								pulse.setIgnitionState(ignitionStates.size());
								ignitionStates.add(ignitionStateTag);
							}
						}
					}
					pulses.add(pulse);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Tags are attached only when no "-1" tag was seen; the pulses and both sums are set
		// either way.
		if (tagInit) {
			journey.setTags(ignitionStates);
		}

		journey.setPulses(pulses);
		journey.setIdleCount(idleCount);
		journey.setPhoneUseCount(phoneUseCount);
		return journey;
	}

	public interface JourneyListener {
		public void onJourneyLoaded(JourneyDataObject journey);
	}

	/**
	 * A part that was never requested never blocks, so with no flags set the first delivered
	 * cursor notifies; once all parts are ready, every later delivery notifies again. Nothing is
	 * sent while the listener or activity is null.
	 */
	public void notifyIfReady() {
		synchronized (this) {
			boolean isReady = true;
			if (eventsRequested && !eventsLoaded || speedRequested && !speedLoaded
					|| journeyRequested && !journeyLoaded || languageRequired && !languageLoaded) {
				isReady = false;
			}

			if (isReady && (listener != null) && (activity != null)) {

				listener.onJourneyLoaded(journey);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		switch (id) {
		case 4:
			// load journey details
			String[] columns = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "t", "z", "ab", "ac",
					"ag", "ah" };
			loader = new CursorLoader(activity,
				Uri.parse(JourneyProvider.getJourneyUri + "/" + journeyId), columns, null, null, null);
			break;

		case 2:
			// load events
			loader = new CursorLoader(activity, VanguardProvider.eventsUri, EventsTableHelper.columns,
					"a=" + journeyId, null, null);
			break;

		case 3:
			// load pulses to get avg speed
			Uri uri = Uri.parse(PulseProvider.pulseAvgUri + "/" + journeyId);
			loader = new CursorLoader(activity, uri, null, null, null, null);
			break;

		case 6:
			// load journey points multi lang
			loader = new CursorLoader(activity, VanguardProvider.journeyPointUri,
					JourneyPointTable.columns, "a=" + journeyId, null, null);
			break;
		default:
			break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks use raw types, so the data is cast to Cursor here.
		deliverCursor(loader, (Cursor) data);
	}

	/**
	 * Nothing to release: deliverCursor copies values into journey objects and keeps no reference
	 * to the cursor.
	 */
	@Override
	public void onLoaderReset(Loader loader) {

	}

	/**
	 * Copies one finished cursor into the shared journey by loader id, then rechecks readiness.
	 * When activity is null, nothing is copied and no flag changes, yet notifyIfReady still runs
	 * and sends nothing.
	 */
	public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
		if (activity != null) {
			switch (loader.getId()) {
			case 3:
				if ((cursor != null) && (cursor.moveToFirst())) {
					// Average speed is the first column of the first row; an empty result leaves
					// the speed unchanged but still marks speed as loaded.
					journey.setSpeed(cursor.getFloat(0));
				}
				speedLoaded = true;
				break;

			case 2:
				// A fresh list is built each time, so a reload replaces the previous events
				// instead of adding to them.
				ArrayList<EventDataObject> events = new ArrayList<EventDataObject>();
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						long ts = cursor.getLong(cursor.getColumnIndex("e"));
						double lat = cursor.getDouble(cursor.getColumnIndex("c"));
						double lon = cursor.getDouble(cursor.getColumnIndex("d"));
						double speed = cursor.getDouble(cursor.getColumnIndex("g"));
						double heading = cursor.getDouble(cursor.getColumnIndex("h"));
						int e = cursor.getInt(cursor.getColumnIndex("b"));
						EventDataObject event = new EventDataObject(ts, lat, lon, speed, heading, e);
						cursor.moveToNext();
						events.add(event);
					}
				}
				journey.setEvents(events);
				eventsLoaded = true;
				break;

			case 4:
				if ((cursor != null) && (cursor.moveToFirst())) {
					journey.setJourneyId(cursor.getLong(cursor.getColumnIndex("a")));
					journey.setVehicleId(cursor.getString(cursor.getColumnIndex("d")));
					journey.setEndLocation(cursor.getString(cursor.getColumnIndex("g")));
					journey.setStartTime(cursor.getLong(cursor.getColumnIndex("b")));
					journey.setDriverName(cursor.getString(cursor.getColumnIndex("c")));
					journey.setDuration(cursor.getLong(cursor.getColumnIndex("e")));
					journey.setStartLocation(cursor.getString(cursor.getColumnIndex("f")));
					journey.setEndTime(cursor.getLong(cursor.getColumnIndex("h")));
					journey.setFuelUsed(cursor.getDouble(cursor.getColumnIndex("i")));
					// Route points are decoded from the polyline after it is stored, and the
					// sub-scores come from a separate JourneyStore lookup keyed by the id just
					// read.
					journey.setPolyline(cursor.getString(cursor.getColumnIndex("t")));
					journey.setRoutePoints(JourneyStore.decodeRoutePoints(journey.getPolyline()));
					journey.setNightCount(cursor.getInt(cursor.getColumnIndex("z")));
					journey.setAverageSpeed(cursor.getDouble(cursor.getColumnIndex("ab")));
					journey.setMaxSpeed(cursor.getDouble(cursor.getColumnIndex("ac")));
					// Sub Scores
					journey.setSubScores(JourneyStore.loadSubScores(activity, journey.getJourneyId()));
					// Score tips
					journey.setScoreTipsInfo(cursor.getString(cursor.getColumnIndex("ag")));
					journey.setWorstSubScoreTipsInfo(cursor.getString(cursor.getColumnIndex("ah")));
				}
				// Set even when no row came back, so a missing journey still lets notification
				// proceed with the earlier field values kept.
				journeyLoaded = true;
				break;

			case 6:
				// Each row becomes one JourneyPointText built from columns b, c and d, and the new
				// list replaces any list set earlier.
				ArrayList<JourneyPointText> journeyPointMultiLangList = new ArrayList<JourneyPointText>();
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						long journey_point_id = cursor.getLong(cursor.getColumnIndex("a"));
						String point_eng = cursor.getString(cursor.getColumnIndex("b"));
						String point_tchi = cursor.getString(cursor.getColumnIndex("c"));
						String point_schi = cursor.getString(cursor.getColumnIndex("d"));
						JourneyPointText journeyPointText = new JourneyPointText(point_eng, point_tchi, point_schi);
						cursor.moveToNext();
						journeyPointMultiLangList.add(journeyPointText);
					}
				}
				journey.setJourneyPointMultiLangList(journeyPointMultiLangList);
				languageLoaded = true;
				break;
			}
		}

		// Runs for every delivery, including unknown ids, so readiness is rechecked after each
		// part.
		notifyIfReady();
	}
}

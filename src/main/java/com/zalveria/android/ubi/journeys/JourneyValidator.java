/*
 * Applies threshold checks to a recorded journey's pulse list and stores a row for each journey
 * that fails. validateJourney checks the pulse count, a per-pulse heading threshold, elapsed time
 * and summed point-to-point distance, with all limits read from SettingsUtils. checkPulseGrouping
 * separately checks the share of pulses within a satellite limit and the run of consecutive such
 * pulses. Both hand failures to insertJourney, which maps its arguments to single-letter columns
 * and inserts them through InvalidJourneyProvider. validateJourney also writes the computed
 * distance back onto the journey.
 */
package com.zalveria.android.ubi.journeys;

import android.content.ContentValues;
import android.content.Context;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.JourneyDataObject;
import com.zalveria.android.ubi.dataobjects.PulseDataObject;
import com.zalveria.android.ubi.provider.InvalidJourneyProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.LocationUtils;

import java.util.ArrayList;
import java.util.TimeZone;

public class JourneyValidator {

	private static final String CLASS_TAG = JourneyValidator.class.getName();

	/*
	 * Validate the journey.
	 * Ensures that the journey matches the specified business rule criteria.
	 */
	public static String validateJourney(final Context pContext, final JourneyDataObject pJourney)
	{

		final ArrayList<PulseDataObject> pulses = pJourney.getPulses();
		double reasonActual = 0;
		double reasonRequired = 0;
		boolean valid = true;
		// -1 means no check has failed yet. The later checks record their code, required value and
		// actual value only while it is still -1, so the first failing check supplies the stored
		// reason.
		int reasonCode = -1;
		String strMsg = "";

		// The poll-interval setting is used here as the minimum pulse count. For example, with a
		// setting of 30 and 25 pulses, the journey fails with code 12, actual 25 and required 30.
		final int pollIntervalSec = SettingsUtils.getPollIntervalSec(pContext);
		// Journey needs a minimum number of pulses
		if (pulses.size() < pollIntervalSec)
		{
			reasonActual = pulses.size();
			reasonRequired = pollIntervalSec;
			valid = false;
			reasonCode = 12;
			strMsg = "";
			ExternalLogger.w(pContext, CLASS_TAG,strMsg);
			
			// With no pulses, the later code would index an empty list, so a row with zero
			// coordinates is stored and the method returns at once. With some pulses it carries
			// on, so distance and duration are still computed and stored.
			if(pulses.size()==0){
				insertJourney(pContext, UserStore.getActiveUserToken(pContext), 0, 0, reasonCode,
						ConversionUtils.EpochToLocalTime(pJourney.getStartTime(), TimeZone.getDefault()),
						ConversionUtils.EpochToLocalTime(pJourney.getDuration(), TimeZone.getDefault()),
						pJourney.getJourneyId(), 0, 0, 0,
						0, reasonActual, reasonRequired);
				return strMsg;
			}
		}

		// Check the journey has pulses meeting the minimum speed
		double maxHeading= 0;
		boolean movedWithMinSpeed = false;
		// A pulse passes when its heading value is at least this buffer-size setting. maxHeading
		// keeps the largest value seen, for the reason record.
		final float bufferSize =SettingsUtils.getBufferSize(pContext);
		double journeyDistance = 0.0;
		for (int iCountPulses = 0; iCountPulses < pulses.size(); iCountPulses++)
		{
			PulseDataObject pDO = pulses.get(iCountPulses);

			if (pDO.getHeading() >= bufferSize)
			{
				movedWithMinSpeed = true;
			}
			maxHeading= pDO.getHeading() > maxHeading?pDO.getHeading():maxHeading;

			// Compute the journey distance
			if(iCountPulses != pulses.size() - 1)
			{
				PulseDataObject nextPulse = pulses.get(iCountPulses + 1);
				journeyDistance += LocationUtils.getDistanceInMetresBetweenTwoPoints(pDO.getLatitude(),
						pDO.getLongitude(), nextPulse.getLatitude(), nextPulse.getLongitude());
			}
		}

		// The summed distance in metres is stored on the journey through setFuelUsed, whether or
		// not the journey turns out valid.
		pJourney.setFuelUsed(journeyDistance);

		if (!movedWithMinSpeed)
		{
			if (reasonCode==-1 ) {
				reasonCode=11;
				reasonRequired = bufferSize;
				reasonActual = maxHeading;
			}	
			valid = false;
			strMsg = String.format("Journey %s is invalid as it has not reached the minimum speed of %s", pJourney.getJourneyId(), bufferSize);
			ExternalLogger.w(pContext, CLASS_TAG, strMsg);
		}

		// 3. Validate the length of the journey in time
		final long journeyDuration = pulses.get(pulses.size() - 1).getRecordedTime() - pulses.get(0).getRecordedTime();
		// The sync-status setting times 1000 is the minimum duration in ms. For example, a setting
		// of 120 gives 120000, and a 95400 ms journey then fails with required 120 and actual 95
		// seconds.
		final long validDuration = SettingsUtils.getSyncStatus(pContext)*1000;

		ExternalLogger.v(pContext, CLASS_TAG, "Duration:" + String.valueOf(journeyDuration) 
				+ "/" + String.valueOf(validDuration) + "ms");

		if (journeyDuration < validDuration)
		{
			if (reasonCode==-1 ) {
				reasonCode=3;
				reasonRequired = Math.round(validDuration/1000);
				reasonActual = Math.round(journeyDuration/1000);
			}							
			valid = false;
		}

		// 4 Validate the length of the journey

		final int validDistance = SettingsUtils.getMaxRecords(pContext);

		ExternalLogger.v(pContext, CLASS_TAG, "Distance:" + String.valueOf(Math.round(journeyDistance))
				+ "/" + String.valueOf(validDistance) + "m");

		// The max-records setting is compared here with the summed distance in metres.
		if (journeyDistance < validDistance)
		{
			if (reasonCode==-1 ) {
				reasonCode=4;
				reasonRequired = validDistance;
				reasonActual = journeyDistance;
			}	
			valid = false;
			ExternalLogger.w(pContext, CLASS_TAG, strMsg);
		}

		// The list is non-empty here, because the empty case returned earlier.
		final PulseDataObject lastPulse = pulses.get(pulses.size() - 1);
		final PulseDataObject firstPulse = pulses.get(0);

		if (!valid)
		{
			// If journey is invalid, store the reason and pulse info
			insertJourney(pContext, UserStore.getActiveUserToken(pContext), 
					lastPulse.getLatitude(), lastPulse.getLongitude(), reasonCode,
					firstPulse.getDeviceId(), lastPulse.getDeviceId(),
					pJourney.getJourneyId(), firstPulse.getLatitude(), firstPulse.getLongitude(),
					journeyDistance, journeyDuration, reasonActual, reasonRequired);
		}

		// The returned text is the minimum-speed warning when that check failed and empty
		// otherwise, so it does not tell a caller whether the other checks failed.
		return strMsg;
	}

	/**
	 * Maps the arguments to columns a to n: e takes pStartTime, f takes pEndTime, m the required
	 * value and l the actual one. It then adds the active user id as n and inserts one row.
	 */
	public static void insertJourney(final Context pContext,
			final String pJourneyUserName, final double pEndLat,
			final double pEndLon, final int pInvalidReasonCode,
			final String pEndTime, final String pStartTime,
			final long pJourneyId, final double pStartLat,
			final double pStartLon, final double pDistance,
			final double pDuration, final double pReasonActual,
			final double pReasonRequired)
	{
		final ContentValues vals = new ContentValues();
		vals.put("a", pJourneyUserName);
		vals.put("b", pEndLat);
		vals.put("c", pEndLon);
		vals.put("d",
				pInvalidReasonCode);
		vals.put("e", pStartTime);
		vals.put("f", pEndTime);
		vals.put("g", pJourneyId);
		vals.put("h", pStartLat);
		vals.put("i", pStartLon);
		vals.put("j", pDistance);
		vals.put("k", pDuration);
		vals.put("m", pReasonRequired);
		vals.put("l", pReasonActual);
		vals.put("n", UserStore.getActiveUserId(pContext));

		(new InvalidJourneyProvider(pContext)).insert(InvalidJourneyProvider.newJourneyUri, vals);

	}

	public static boolean checkPulseGrouping(final Context pContext, final JourneyDataObject pJourney)
	{
		final ArrayList<PulseDataObject> pulses = pJourney.getPulses();
		double reasonActual = 0;
		double reasonRequired = 0;
		boolean valid;
		int reasonCode = 1;

		// The retention-days setting serves as the required percentage of accurate pulses. The
		// sensitivity setting, truncated to int, is the satellite limit, and the upload-batch-size
		// setting is the run length needed.
		final int validPercentage = SettingsUtils.getRetentionDays(pContext);
		final int minAccuracty = (int) SettingsUtils.getSensitivity(pContext);
		ExternalLogger.i(pContext,"minAccuracty="+minAccuracty);
		final int validMinGrouping = SettingsUtils.getUploadBatchSize(pContext);
		valid = true;
		boolean grouping = false;

		// Count accurate pulses and the current run of consecutive accurate pulses
		int pulseAccuracyCount = 0;
		int pulseGroupingCount = 0;
		for (int iCount = 0; iCount < pulses.size(); iCount++)
		{
			final PulseDataObject pD = pulses.get(iCount);
			// A pulse counts when its satellites value is at or below the limit, and any other
			// pulse resets the current run to zero. Once a run reaches the required length,
			// grouping stays true.
			if (pD.getSatellites() <= minAccuracty) {
				pulseAccuracyCount ++;
				pulseGroupingCount ++;
			} else {
				pulseGroupingCount = 0;
			}
			
			if (pulseGroupingCount >= validMinGrouping) {
				grouping = true;
			}
		}

		ExternalLogger.i(pContext,"pulseGroupingCount="+pulseGroupingCount);
		// Example: 7 of 10 pulses counted gives 70.0, and with 80 required the journey fails with
		// code 8. With no pulses this is NaN, which fails no comparison, so only the grouping
		// check can reject the journey.
		double percentage = (((double) pulseAccuracyCount / (double) pulses.size()) * 100);
		ExternalLogger.v(pContext, CLASS_TAG, " 4009--" + String.valueOf(Math.round(percentage)) + "%, required:"
				+ String.valueOf(validPercentage) + "%");

		// check to see if pulses met threshold
		if (percentage < validPercentage)
		{
			valid = false;
			reasonCode = 8;
			reasonRequired = validPercentage;
			reasonActual = percentage;
		}

		// check to see if the grouping was hit correctly
		ExternalLogger.v(pContext, CLASS_TAG, "Grouping: " + String.valueOf(grouping ? "achieved" : "not achieved")
				+ ", required:" + String.valueOf(validMinGrouping));
		// This runs after the percentage check and overwrites its code, so a journey failing both
		// is stored with code 1. The actual value is the run length at the end of the list, not
		// the longest run.
		if (!grouping)
		{
			valid = false;
			reasonCode = 1;
			reasonRequired = validMinGrouping;
			reasonActual = pulseGroupingCount;
		}

		// if invalid Journey, store the reason and pulse info in relation to the journey
		if (pulses != null && pulses.size() > 0)
		{
			final PulseDataObject lastPulse = pulses.get(pulses.size() - 1);
			final PulseDataObject firstPulse = pulses.get(0);

			if (!valid)
				insertJourney(pContext, UserStore.getActiveUserToken(pContext), lastPulse.getLatitude(),
						lastPulse.getLongitude(), reasonCode, firstPulse.getDeviceId(), lastPulse.getDeviceId(),
						pJourney.getJourneyId(), firstPulse.getLatitude(), firstPulse.getLongitude(), 0, 0,
						reasonActual, reasonRequired);
		}

		return valid;
	}
}

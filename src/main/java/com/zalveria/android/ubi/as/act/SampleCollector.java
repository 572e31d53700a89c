/*
 * Collects every location fed in during one sampling round and counts those whose activity type
 * equals ActivityTypes.getCode(). hasEnoughMatchingSamples compares the share of matching samples
 * with SettingsUtils.getSampleRatio(). getSamples returns the live list itself.
 */
package com.zalveria.android.ubi.as.act;

import android.content.Context;
import android.location.Location;

import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.ArrayList;

/**
 * For autostart -> sample collection during sampling.
 */
class SampleCollector {

	private final static String TAG = SampleCollector.class.getName();

	private Context mContext;
	private ArrayList<Location> mSamples;
	private int mMatchingSampleCount;
	private int mSampleCount;

	public SampleCollector(Context context) {
		mContext = context;
		mSampleCount = 0;
		mMatchingSampleCount = 0;
		mSamples = new ArrayList<Location>();
	}

	public void addSample(int activityType, Location location) {
		mSampleCount++;

		if (activityType == ActivityTypes.getCode()) {
			mMatchingSampleCount++;
		}

		mSamples.add(location);
	}

	public ArrayList<Location> getSamples() {
		return mSamples;
	}

	public boolean hasEnoughMatchingSamples() {
		if (mSampleCount > 0) {
			// For example, 3 matching out of 4 gives 0.75, which passes when the configured ratio
			// is at most 0.75; with no samples the method returns false.
			float matchRatio = (float) mMatchingSampleCount / (float) mSampleCount;

			if (matchRatio >= SettingsUtils.getSampleRatio()) {
				ExternalLogger.i(mContext, " 2015|" + String.valueOf(matchRatio));
				return true;
			} else {
				ExternalLogger.i(mContext, " 2014|" + String.valueOf(matchRatio));
			}
		}

		return false;
	}

}

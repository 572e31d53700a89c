package com.zalveria.android.ubi.startup;

import android.content.ContentValues;
import android.content.Context;

import com.zalveria.android.ubi.device.DeviceInfo;
import com.zalveria.android.ubi.device.DeviceUpdateTask;
import com.zalveria.android.ubi.provider.DeviceProvider;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

/**
 * Sets the SDK version and uploads the Device OS version if it changed.
 * 
 */
class SetSubsequentSettingsTask extends SetupTask {

	/** to indicate whether the current os version has updated */
	private boolean updated;
	/** the application context */
	private Context context;
	/** listener to notify once task is done */
	private SetupListener listener;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            <b>Context</b> the Application context
	 * @param listener
	 *            <b>SetupListener</b> callback to listener
	 */
	public SetSubsequentSettingsTask(Context context, SetupListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Performs the task's work.
	 */
	protected TaskResult performWork(Void... params) {
		// When the OS version changed, the local device row is updated here on the background
		// thread, and the flag is set so that the upload starts only once that update is done.
		if (DeviceInfo.hasOsVersionChanged(context)) {
			ContentValues cv = new ContentValues();
			cv.put("h", 0);

			DeviceProvider dp = new DeviceProvider(context);
			dp.update(DeviceProvider.deviceUpdateLocalUri, cv, null, null);
			updated = true;
		}

		String versionCode = SettingsUtils.getSdkVersionName(context);

		// The SDK version is stored on every run, whether or not the OS version changed.
		SettingsUtils.setStoredSdkVersion(context, versionCode);
		ExternalLogger.i(context, SetupManager.TAG, "versionCode=" + versionCode);

		return TaskResult.ok();
	}

	protected void deliverResult(TaskResult result) {
		// if the current os version updated, sends the update to server
		if (updated) {
			// This runs in onPostExecute, so the upload starts on the main thread after the local
			// row update has finished.
			new DeviceUpdateTask(null).execute(context);
		}
		// The listener is told at once and does not wait for the upload to finish.
		listener.onTaskResult(this, result);
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		return performWork(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		deliverResult(result);
	}

	@Override
	public String getName() {
		return "SetSubsequentSettings";
	}
}

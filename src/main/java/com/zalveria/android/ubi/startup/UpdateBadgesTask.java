/*
 * A setup step with no background work: performWork always returns an OK result, and
 * deliverResult, called from onPostExecute, passes it to the listener.
 */
package com.zalveria.android.ubi.startup;

import android.os.Build;

class UpdateBadgesTask extends SetupTask {

	private SetupListener listener;

	public UpdateBadgesTask(SetupListener listener) {
		this.listener = listener;
	}

	protected TaskResult performWork(Void... params) {
		return TaskResult.ok();
	}

	protected void deliverResult(TaskResult result) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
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
		return "UpdateBadges";
	}
}

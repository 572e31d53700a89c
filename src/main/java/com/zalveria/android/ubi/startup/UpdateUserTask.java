package com.zalveria.android.ubi.startup;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.StringUtils;

/**
 * Checks the current user, if there is one.
 * 
 * <p>Delivers the Task result to the listener only if it is OK.</p>
 * 
 * <p>If there isn't a user, will return OK result. If the user has no access guid,
 * logs the user out and returns an error result.</p>
 * 
 */
class UpdateUserTask extends SetupTask {

	/** Application context */
	private Context context;
	/** Fragmentmanager */
	private FragmentManager fragmentManager;
	/** SetupListener callback */
	private SetupListener listener;

	/**
	 * Construtor
	 * 
	 * @param context <b>Context</b> the application context
	 * @param fragmentManager <b>FragmentManager</b> Fragment manager
	 * @param listener <b>SetupListener</b> callback
	 */
	public UpdateUserTask(Context context, FragmentManager fragmentManager,
			SetupListener listener) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.listener = listener;
	}
	
	/**
	 * Delivers the task result if it is OK.
	 * 
	 * @param result <b>TaskResult</b> The task result
	 */
	protected void deliverResult(TaskResult result) {
		// An error result reaches no listener. When the user is logged out below, nothing waiting
		// on this task gets a callback.
		if (result.isOk()) {
			listener.onTaskResult(this, result);
		}
	}

	/**
	 * Checks if there's user activated and has existing access guid.
	 * 
	 * @return <b>TaskResult</b> The task result
	 */
	protected TaskResult performWork(Void... params) {
		// There are three outcomes. With no user the result is ok(). With a user whose address
		// line is not blank it is okCopy(). With a blank one the user is deactivated and the
		// result is error().
		DriverProfile currentUser = UserStore.getActiveUser(context);
		TaskResult result;
		if (currentUser != null) {
			// has current user
			if (!StringUtils.isNullOrWhiteSpace(currentUser.getAddressLine1())) {
				// has access guid. Continue with no error
				result = TaskResult.okCopy();
			} else {
				// no access guid detected. Logging out
				ExternalLogger.w(context, SetupManager.TAG,
						"Current user has no access Guid! Logging out");
				// The deactivation happens here, before the result is returned, so it takes effect
				// even though no callback follows.
				UserStore.deactivateOtherUsers(context, 999L);
				result = TaskResult.error();
			}
		} else {
			// no current user. Continue with no error
			ExternalLogger.v(context, SetupManager.TAG,
					"User not logged in. Prompting for reg page");
			result = TaskResult.ok();
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected TaskResult doInBackground(Void... params) {
		return performWork(params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostExecute(TaskResult result) {
		deliverResult(result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "UpdateUser";
	}
}

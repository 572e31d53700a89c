/*
 * Turns each incoming intent into a detected activity type and forwards it to ARService. In state
 * 1 (from ActivityTypes.getState) the intent holds an activity recognition result. Only the
 * probable activity whose type equals ActivityTypes.getCode() is forwarded, together with its
 * confidence. In any other state the type is read from the "geofence-detected-activity-type" extra
 * and forwarded without a confidence. As an IntentService, it handles each intent on a worker
 * thread.
 */
package com.zalveria.android.ubi.as.act;

import android.app.IntentService;
import android.content.Intent;

import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.recognition.ActivityResult;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;
import java.util.Locale;

public class ARIService extends IntentService {

	public ARIService() {
		super("ARIService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// In state 1 the intent carries a result of the activity recognition API.
		if (ActivityTypes.getState(this) == 1) {
			if (ActivityRecognitionResult.hasResult(intent)) {
				ActivityRecognitionResult arr = ActivityRecognitionResult.extractResult(intent);
				DetectedActivity detectedActivity = null;
				// If more than one entry had the wanted type, the last one is kept, but every
				// match is logged.
				for (DetectedActivity activity : (List<DetectedActivity>) arr.getProbableActivities()) {
					if (activity.getType() == ActivityTypes.getCode()) {
						detectedActivity = activity;
						DebugLog.log(this, this, String.format(Locale.getDefault(), "Detected: %s (%d%%)",
								ActivityTypes.getActivityName(activity.getType()), activity.getConfidence()));
					}
				}

				// When no probable activity matched, nothing is sent and ARService is not started
				// for this result.
				if (detectedActivity != null) {
					Intent i = new Intent(this, ARService.class);
					i.putExtra("extra-detected-activity-type", detectedActivity.getType());
					i.putExtra("extra-detected-activity-confidence", detectedActivity.getConfidence());
					startService(i);
				}
			}
		} else {
			// A missing extra gives type 4, which is then forwarded like any other type.
			int activityType = intent.getIntExtra("geofence-detected-activity-type", 4);
			ActivityResult res = new ActivityResult();
			res.setType(activityType);
			DebugLog.log(this, this, String.format("Detected activity: %s", ActivityTypes.getActivityName(activityType)));
			Intent i = new Intent(this, ARService.class);
			// No confidence extra is added here, because ARService reads the confidence only in
			// state 1.
			i.putExtra("extra-detected-activity-type", res.getType());
			startService(i);
		}
	}
}

/* Plain stand-in for Google Play services' ActivityRecognitionResult (closed SDK): no intent carries a result here. */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class ActivityRecognitionResult {

    public static boolean hasResult(Intent intent) {
        return false;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return null;
    }

    public List<DetectedActivity> getProbableActivities() {
        return Collections.emptyList();
    }
}

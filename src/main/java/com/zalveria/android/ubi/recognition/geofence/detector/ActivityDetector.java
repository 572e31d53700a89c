/*
 * Maps the "SPEED" double in the bundle to an activity type code and label. The bands are tested
 * from fastest to slowest, and the first one that matches wins.
 */
package com.zalveria.android.ubi.recognition.geofence.detector;

import android.content.Context;
import android.os.Bundle;

import com.zalveria.android.ubi.recognition.ActivityResult;
import com.zalveria.android.ubi.settings.SettingsUtils;

public class ActivityDetector {
    public static ActivityResult recognize(Context context, Bundle bundle) {
        ActivityResult result = new ActivityResult();

        Double speed = bundle.getDouble("SPEED");
        int type;
        String name;
        // Any speed above the configurable setting counts as a vehicle before the fixed bands are
        // checked, so 5.0 gives ON_BICYCLE only when the setting is 5 or more.
        if (speed > SettingsUtils.getAfSetting(context)) {
            type = 0;
            name = "IN_VEHICLE";
        } else if (speed > 4 && speed <= 7) {
            type = 1;
            name = "ON_BICYCLE";
        } else if (speed > 2 && speed <= 4) {
            type = 8;
            name = "RUNNING";
        } else if (speed > 0.3 && speed <= 2) {
            type = 2;
            name = "ON_FOOT";
        } else if (speed > 0 && speed <= 0.3) {
            type = 7;
            name = "WALKING";
        } else {
            // Zero and negative speeds end here, and so does a missing "SPEED" key, which Bundle
            // reads as 0.0; the label then ends with "GPS speed is 0.0".
            type = 4;
            name = "UNKNOWN , and GPS speed is " + speed;
        }

        result.setType(type);
        result.setName(name);
        return result;
    }
}

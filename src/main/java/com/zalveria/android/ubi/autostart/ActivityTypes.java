/*
 * Static helpers: one runs the auto-start condition check outside a broadcast, and another turns a
 * DetectedActivity type into a label.
 */
package com.zalveria.android.ubi.autostart;

import android.content.Context;

import com.google.android.gms.location.DetectedActivity;

public class ActivityTypes {

    /**
     * Uses a new ASReceiver, so user settings are loaded fresh, and the check is skipped while
     * RJService is running.
     */
    public static void startAutoStart(Context context) {
        ASReceiver as = new ASReceiver();
        as.checkConditions(context);
    }

    public static int getState(Context context) {
        return 0;
    }

    public static int getCode() {
        return 0;
    }

    /**
     * Type 8 is also labelled ON_FOOT, and any type not listed yields an empty string rather than
     * null.
     */
    public static String getActivityName(int detectedActivityType) {
        switch (detectedActivityType) {
            case DetectedActivity.ON_BICYCLE:
                return "ON_BICYCLE";
            case DetectedActivity.ON_FOOT:
                return "ON_FOOT";
            case DetectedActivity.IN_VEHICLE:
                return "IN_VEHICLE";
            case DetectedActivity.TILTING:
                return "TILTING";
            case DetectedActivity.UNKNOWN:
                return "UNKNOWN";
            case DetectedActivity.STILL:
                return "STILL";
            case DetectedActivity.WALKING:
                return "WALKING";
            case 8:
                return "ON_FOOT";

        }
        return "";
    }
}

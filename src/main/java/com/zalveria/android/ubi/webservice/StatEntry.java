/*
 * Turns a numeric stat key and value from JSON into a label and a display string. getStatName maps
 * the key to a fixed English label, and getStatUnit maps it to a unit code. getStatDisplayValue
 * then formats the value by that code, using the user's metric or imperial setting.
 */
package com.zalveria.android.ubi.webservice;

import android.content.Context;

import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.MathUtils;
import com.google.gson.annotations.Expose;

public class StatEntry {
    @Expose
    private int key;
    @Expose
    private double value;

    /**
     * Keys outside 1 to 12 give an empty string.
     */
    public String getStatName() {
        switch (key) {
            case 4:
                return "Freshness";
            case 2:
                return "Distance";
            case 7:
                return "Duration";
            case 1:
                return "Score";
            case 6:
                return "Journey Count";
            case 3:
                return "Threshold Complete";
            case 5:
                return "Unique Days Count";
            case 8:
                return "Max Speed";
            case 9:
                return "Avg Speed";
            case 10:
                return "Longest Journey Id";
            case 11:
                return "Longest Journey Distance";
            case 12:
                return "Longest Journey Duration";
            default:
                return "";
        }
    }

    public String getStatDisplayValue(Context context) {
        boolean imperial = SettingsUtils.isImperialUnits(context);
        
        // The exact value -99 short-circuits to N/A for every key, before any unit handling.
        if (value == -99) return "N/A";
        
        switch (getStatUnit()) {
            case 1:
                double speed = imperial ? ConversionUtils.MPSToMPH(value) : ConversionUtils.MPSToKPH(value);
                String speedUnit = imperial ? "mph" : "kph";
                return MathUtils.RoundDouble(speed) + speedUnit;
            case 2:
                // The metric branch divides by 1000 and labels the result km, while imperial
                // converts through MetersToMiles and labels it mi.
                double distance = imperial ? ConversionUtils.MetersToMiles(value) : value / 1000.0;
                String distanceUnit = imperial ? "mi" : "km";
                return MathUtils.RoundDoubleThreshold(distance, 100.0, 1) + distanceUnit;
            case 3:
                return ConversionUtils.SecondsToHMSString(Math.round(value));
            case 5:
                // Only exactly 0 reads No; any other value, including a fraction, reads Yes.
                return value == 0 ? "No" : "Yes";
            case 4:
                return String.valueOf(Math.round(value));
            case 6:
                // For example, key 1 with value 0.873 gives Math.round(87.3) = 87, shown as 87%.
                return Math.round(value * 100) + "%";
            default:
                // Unit 7 covers keys not listed in getStatUnit and prints the double as Java
                // formats it, such as 2.5.
                return String.valueOf(value);
        }
    }

    // Unit codes: 1 speed, 2 distance, 3 duration, 4 count, 5 yes/no, 6 percentage, 7 raw value
    public int getStatUnit() {
        // Keys 4, 5, 6 and 10 share unit 4, so they display as whole rounded counts.
        switch (key) {
            case 1:
                return 6;
            case 5:
            case 6:
            case 10:
                return 4;
            case 8:
            case 9:
                return 1;
            case 4:
                return 4;
            case 7:
            case 12:
                return 3;
            case 2:
            case 11:
                return 2;
            case 3:
                return 5;
            default:
                return 7;
        }
    }

    public int getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(double value) {
        this.value = value;
    }
}

/*
 * Holds one sub-score as an integer key and a double value, which Gson reads from JSON and which
 * also travels between Android components as a Parcelable; getName maps the key to a fixed English
 * label.
 */
package com.zalveria.android.ubi.webservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SubScoreKeyValuePair implements Parcelable{
    @Expose
    private int key;
    @Expose
    private double value;
    
    /**
     * The empty constructor leaves key 0 and value 0.0, which getName shows as an empty label.
     */
    public SubScoreKeyValuePair() {}

    protected SubScoreKeyValuePair(Parcel in) {
        // Reads the key and then the value, the same order writeToParcel writes them; swapping
        // either side breaks the round trip.
        key = in.readInt();
        value = in.readDouble();
    }

    public String getName(){
        switch(key){
            case 1:
                return "Speed";
            case 2:
                return "Smoothness";
            case 3:
                return "Night Time Driving";
            case 4:
                return "Peak Time Driving";
            case 5:
                return "Confidence";
            case 6:
                return "Call State";
            case 7:
                return "Reckless Events";
            case 8:
                return "Familiar Journey";
            case 9:
                return "Motorway Driving";
            case 10:
                return "Congestion";
            case 11:
                return "Total Journey";
            // Keys outside 1 to 11 give an empty string.
            default:
                return "";
        }
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeDouble(value);
    }
    /**
     * createFromParcel defers to the Parcel constructor, and newArray returns an array of nulls.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SubScoreKeyValuePair> CREATOR = new Parcelable.Creator<SubScoreKeyValuePair>() {
        @Override
        public SubScoreKeyValuePair createFromParcel(Parcel in) {
            return new SubScoreKeyValuePair(in);
        }

        @Override
        public SubScoreKeyValuePair[] newArray(int size) {
            return new SubScoreKeyValuePair[size];
        }
    };
}

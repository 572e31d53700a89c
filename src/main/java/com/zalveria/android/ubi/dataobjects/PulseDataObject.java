package com.zalveria.android.ubi.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sampled reading: position and GPS quality, device and battery state, trip and sensor modes,
 * a note, a sequence number, and raw motion axes. The fields are package-private.
 */
public class PulseDataObject implements Parcelable
{
    long timestamp;
    double latitude;
    double longitude;
    long recordedTime;
    String deviceId;
    String timeZone;
    double heading;
    double accuracy;
    int satellites;
    double altitude;
    int batteryLevel;
    int signalStrength;
    int stepCount;
    int eventType;
    int tripMode;
    int sensorMode;
    int batteryState;
    int gpsStatus;
    int networkType;
    int ignitionState;
    String note;
    int sequence;

    /**
     * The six accelerometer and gyroscope floats have no setters, so only code in this package can
     * fill them. Otherwise they stay 0 and are written as 0.
     */
    float accelX;
    float accelY;
    float accelZ;

    float gyroX;
    float gyroY;
    float gyroZ;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setTripMode(int tripMode) {
        this.tripMode = tripMode;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setBatteryState(int batteryState) {
        this.batteryState = batteryState;
    }

    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setIgnitionState(int ignitionState) {
        this.ignitionState = ignitionState;
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getIgnitionState() {
        return ignitionState;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getNote() {
        return note;
    }

    public int getSequence() {
        return sequence;
    }

    public long getRecordedTime() {
        return recordedTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public double getHeading() {
        return heading;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public int getSatellites() {
        return satellites;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getEventType() {
        return eventType;
    }

    public int getTripMode() {
        return tripMode;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public int getBatteryState() {
        return batteryState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setRecordedTime(long recordedTime){
        this.recordedTime = recordedTime;
    }

    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public void setSatellites(int satellites){
        this.satellites = satellites;
    }

    public void setAltitude(double altitude){
        this.altitude = altitude;
    }

    public void setTimeZone(String timeZone){
        this.timeZone = timeZone;
    }

    /**
     * The write order is the wire layout: timestamp, position, recorded time, the device and zone
     * strings, then the GPS, device-state and mode values, the note, the sequence, and finally the
     * six motion floats. Any reader has to consume the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeLong(timestamp);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeLong(recordedTime);
        // deviceId, timeZone and note may be null; writeString records a null so that it reads
        // back as null.
        out.writeString(deviceId);
        out.writeString(timeZone);
        out.writeDouble(heading);
        out.writeDouble(accuracy);
        out.writeInt(satellites);
        out.writeDouble(altitude);
        out.writeInt(batteryLevel);
        out.writeInt(signalStrength);
        out.writeInt(stepCount);
        out.writeInt(eventType);
        out.writeInt(tripMode);
        out.writeInt(sensorMode);
        out.writeInt(batteryState);
        out.writeInt(gpsStatus);
        out.writeInt(networkType);
        out.writeInt(ignitionState);
        out.writeString(note);
        out.writeInt(sequence);
        // Accelerometer X, Y, Z, then gyroscope X, Y, Z, each written as a float, not a double.
        out.writeFloat(accelX);
        out.writeFloat(accelY);
        out.writeFloat(accelZ);
        out.writeFloat(gyroX);
        out.writeFloat(gyroY);
        out.writeFloat(gyroZ);
    }

    public static final Parcelable.Creator<EventDataObject> CREATOR = new Parcelable.Creator<EventDataObject>() {
        public EventDataObject createFromParcel(Parcel in) {
            return new EventDataObject(in);
        }

        public EventDataObject[] newArray(int size) {
            return new EventDataObject[size];
        }
    };

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
    public void setNote(String note) {
        this.note = note;
    }
}

/*
 * Holds one sensor and location sample (position, timing, device and battery state, step count,
 * mode codes, a note, a sequence number and accelerometer and gyroscope axes) and parcels it for
 * transfer between components. CREATOR builds a new object with the default constructor and
 * assigns each field in the same order writeToParcel writes them. A second set of accessors named
 * after table columns reads and writes the same fields as the named accessors. pulseId and
 * screenState are not parcelled.
 */
package com.zalveria.android.ubi.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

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
     * The six motion axes have no setters in this class; they are filled by CREATOR or by code in
     * this package and are parcelled as floats.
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

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Fixed order shared with CREATOR. Several neighbours have the same type (for example the
        // ints from batteryLevel to ignitionState), so a swap on one side would misread values
        // silently rather than fail.
        out.writeLong(timestamp);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeLong(recordedTime);
        // writeString accepts null, and readString returns null for it, so a missing deviceId,
        // timeZone or note survives the round trip as null.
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
        out.writeFloat(accelX);
        out.writeFloat(accelY);
        out.writeFloat(accelZ);
        out.writeFloat(gyroX);
        out.writeFloat(gyroY);
        // The last value written; pulseId and screenState are not included.
        out.writeFloat(gyroZ);
    }

    /**
     * There is no Parcel constructor, so fields are assigned directly on a default-constructed
     * object. Each read must keep the position and type of its matching write.
     */
    public static final Parcelable.Creator<PulseDataObject> CREATOR = new Parcelable.Creator<PulseDataObject>() {
        public PulseDataObject createFromParcel(Parcel in) {
            PulseDataObject p = new PulseDataObject();
            p.timestamp = in.readLong();
            p.latitude = in.readDouble();
            p.longitude = in.readDouble();
            p.recordedTime = in.readLong();
            p.deviceId = in.readString();
            p.timeZone = in.readString();
            p.heading = in.readDouble();
            p.accuracy = in.readDouble();
            p.satellites = in.readInt();
            p.altitude = in.readDouble();
            p.batteryLevel = in.readInt();
            p.signalStrength = in.readInt();
            p.stepCount = in.readInt();
            p.eventType = in.readInt();
            p.tripMode = in.readInt();
            p.sensorMode = in.readInt();
            p.batteryState = in.readInt();
            p.gpsStatus = in.readInt();
            p.networkType = in.readInt();
            p.ignitionState = in.readInt();
            p.note = in.readString();
            p.sequence = in.readInt();
            p.accelX = in.readFloat();
            p.accelY = in.readFloat();
            p.accelZ = in.readFloat();
            p.gyroX = in.readFloat();
            p.gyroY = in.readFloat();
            p.gyroZ = in.readFloat();
            // Returns a fully populated object except pulseId and screenState, which keep their
            // defaults of 0 and null.
            return p;
        }

        // Used by Parcel to allocate typed arrays; the slots start out null.
        public PulseDataObject[] newArray(int size) {
            return new PulseDataObject[size];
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

    /**
     * Event alerts name the pulse values by their column in table "p"; these read and write the
     * same fields as the named accessors above (e deviceId, g heading, h accuracy, i satellites,
     * k batteryLevel, l signalStrength, m stepCount, n eventType, o tripMode, p sensorMode,
     * q batteryState, r gpsStatus, s networkType, u sequence, t code ignitionState).
     */
    long pulseId;
    String screenState;

    public void setPulseId(long pulseId) {
        this.pulseId = pulseId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * There is no getColumnE; read this value back with getDeviceId.
     */
    public void setColumnE(String value) {
        this.deviceId = value;
    }

    /**
     * Same field as setHeading and getHeading, so a value set through either accessor is the one
     * writeToParcel sends.
     */
    public void setColumnG(double value) {
        this.heading = value;
    }

    public double getColumnG() {
        return heading;
    }

    public void setColumnH(double value) {
        this.accuracy = value;
    }

    public double getColumnH() {
        return accuracy;
    }

    public void setColumnI(int value) {
        this.satellites = value;
    }

    public int getColumnI() {
        return satellites;
    }

    public void setColumnK(int value) {
        this.batteryLevel = value;
    }

    public int getColumnK() {
        return batteryLevel;
    }

    public void setColumnL(int value) {
        this.signalStrength = value;
    }

    public int getColumnL() {
        return signalStrength;
    }

    public void setColumnM(int value) {
        this.stepCount = value;
    }

    public int getColumnM() {
        return stepCount;
    }

    /**
     * Stored in eventType, so getEventType returns it too.
     */
    public void setColumnN(int value) {
        this.eventType = value;
    }

    public int getColumnN() {
        return eventType;
    }

    public void setColumnO(int value) {
        this.tripMode = value;
    }

    public int getColumnO() {
        return tripMode;
    }

    public void setColumnP(int value) {
        this.sensorMode = value;
    }

    public int getColumnP() {
        return sensorMode;
    }

    public void setColumnQ(int value) {
        this.batteryState = value;
    }

    public int getColumnQ() {
        return batteryState;
    }

    public void setColumnR(int value) {
        this.gpsStatus = value;
    }

    public int getColumnR() {
        return gpsStatus;
    }

    public void setColumnS(int value) {
        this.networkType = value;
    }

    public int getColumnS() {
        return networkType;
    }

    /**
     * Stored in sequence, which is parcelled right after note.
     */
    public void setColumnU(int value) {
        this.sequence = value;
    }

    public int getColumnU() {
        return sequence;
    }

    public void setScreenState(String screenState) {
        this.screenState = screenState;
    }

    public String getScreenState() {
        return screenState;
    }

    /**
     * The int code goes into ignitionState, so getIgnitionState returns it and it is parcelled,
     * unlike the screenState string.
     */
    public void setScreenStateCode(int code) {
        this.ignitionState = code;
    }
}

/*
 * Holds one journey summary (identity, times, places, distances, event counters, status codes and
 * lists of route points, events, pulses, tags and sub-scores) and moves it through Android
 * Parcels. writeToParcel and the Parcel constructor, used by CREATOR, share one fixed field order,
 * and each list is preceded by a presence byte. A second set of setters named after news-feed
 * columns writes into the same fields as the journey setters, so whichever setter runs last
 * decides the value. The multi-language list, the two tips strings, visible and totalDuration are
 * not parcelled.
 */
package com.zalveria.android.ubi.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveria.android.ubi.webservice.JourneyPointText;
import com.zalveria.android.ubi.webservice.SubScoreKeyValuePair;
import com.zalveria.telematics.utilities.maps.WRoutePointBase;

import java.util.ArrayList;
import java.util.List;

public class JourneyDataObject implements Parcelable
{
    /**
     * Not parcelled, so a copy built from a Parcel starts with this empty list instead of whatever
     * setJourneyPointMultiLangList stored.
     */
    private List<JourneyPointText> journeyPointMultiLangList = new ArrayList<>();

    long journeyId;
    long startTime;
    String driverName;
    String vehicleId;

    long duration;

    String startLocation;
    String endLocation;

    double totalDistance;
    double fuelUsed;
    int distanceTraveled;

    boolean completed;

    long lastUpdateTime;

    ArrayList<WRoutePointBase> routePoints;
    ArrayList<EventDataObject> events;

    ArrayList<PulseDataObject> pulses;

    ArrayList<String> tags;
    ArrayList<SubScoreKeyValuePair> subScores;

    /**
     * These two strings can be set here but are not written to the Parcel, so they come back null
     * after a parcel round trip.
     */
    String scoreTipsInfo;
    String worstSubScoreTipsInfo;

    String polyline;
    float speed;
    /**
     * eventCount and scoreLevel travel through the Parcel but have no accessor in this class;
     * outside the Parcel constructor, only code in this package can set them.
     */
    int eventCount;
    int brakeCount;
    int accelCount;
    int turnCount;
    int speedingCount;
    int phoneUseCount;
    int idleCount;
    int nightCount;
    boolean valid;
    int scoreLevel;
    double averageSpeed;
    double maxSpeed;
    int scoreStatus;
    int uploadStatus;

    /**
     * Not parcelled; the field initializer runs for Parcel-built copies too, so they always come
     * back with visible set to true.
     */
    boolean visible = true;

    public JourneyDataObject() {
    }

    /**
     * Mirrors writeToParcel field by field. For example, a null routePoints is written as byte
     * 0x00 and read back as null, while an empty list is written as 0x01 plus a zero-length list
     * and read back as a new empty list.
     */
    protected JourneyDataObject(Parcel in) {
        journeyId = in.readLong();
        startTime = in.readLong();
        driverName = in.readString();
        vehicleId = in.readString();
        duration = in.readLong();
        startLocation = in.readString();
        endLocation = in.readString();
        totalDistance = in.readDouble();
        fuelUsed = in.readDouble();
        distanceTraveled = in.readInt();
        // completed travels as a single byte; any nonzero byte reads back as true.
        completed = in.readByte() != 0;
        lastUpdateTime = in.readLong();

        // Each list is preceded by a marker byte: 1 if the list follows, 0 if it was null
        if (in.readByte() == 0x01) {
            routePoints = new ArrayList<>();
            // readList appends into the list created just above. The element class's loader is
            // passed so that Parcelable elements can be rebuilt.
            in.readList(this.routePoints, WRoutePointBase.class.getClassLoader());
        } else {
            routePoints = null;
        }

        if (in.readByte() == 0x01) {
            events = new ArrayList<>();
            in.readList(this.events, EventDataObject.class.getClassLoader());
        } else {
            events = null;
        }

        if (in.readByte() == 0x01) {
            pulses = new ArrayList<>();
            in.readList(this.pulses, PulseDataObject.class.getClassLoader());
        } else {
            pulses = null;
        }

        if (in.readByte() == 0x01) {
            tags = new ArrayList<>();
            in.readList(this.tags, String.class.getClassLoader());
        } else {
            tags = null;
        }

        if (in.readByte() == 0x01) {
            subScores = new ArrayList<>();
            in.readList(this.subScores, SubScoreKeyValuePair.class.getClassLoader());
        } else {
            subScores = null;
        }

        polyline = in.readString();
        speed = in.readFloat();
        eventCount = in.readInt();
        brakeCount = in.readInt();
        accelCount = in.readInt();
        turnCount = in.readInt();
        speedingCount = in.readInt();
        phoneUseCount = in.readInt();
        idleCount = in.readInt();
        nightCount = in.readInt();
        // Unlike completed, valid travels as an int, and only the exact value 1 reads back as
        // true.
        valid = in.readInt() == 1;
        scoreLevel = in.readInt();
        averageSpeed = in.readDouble();
        maxSpeed = in.readDouble();
        scoreStatus = in.readInt();
        uploadStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried.
        return 0;
    }

    public void setJourneyId(long journeyId) {
        this.journeyId = journeyId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public long getJourneyId() {
        return journeyId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public long getDuration() {
        return duration;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public long getLastUpdateTime(){
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * also appear here and in the next parcel.
     */
    public void setRoutePoints(ArrayList<WRoutePointBase> routePoints){
        this.routePoints = routePoints;
    }

    public void setEvents (ArrayList<EventDataObject> events){
        this.events = events;
    }

    public void setCompleted(boolean completed){
        this.completed = completed;
    }

    public void setTotalDistance(double totalDistance){
        this.totalDistance = totalDistance;
    }

    public void setFuelUsed(double fuelUsed){
        this.fuelUsed = fuelUsed;
    }

    public void setDistanceTraveled(int distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    public void setPulses(ArrayList<PulseDataObject> pulses) {
        this.pulses = pulses;
    }

    /**
     * Returns the internal list, which may be null if it was never set or was parcelled as absent.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setScoreTipsInfo(String scoreTipsInfo) {
        this.scoreTipsInfo = scoreTipsInfo;
    }

    public void setWorstSubScoreTipsInfo(String worstSubScoreTipsInfo) {
        this.worstSubScoreTipsInfo = worstSubScoreTipsInfo;
    }

    public void setSubScores(ArrayList<SubScoreKeyValuePair> subScores) {
        this.subScores = subScores;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public int getBrakeCount() {
        return brakeCount;
    }

    public int getAccelCount() {
        return accelCount;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public int getSpeedingCount() {
        return speedingCount;
    }

    public int getPhoneUseCount() {
        return phoneUseCount;
    }

    public int getIdleCount() {
        return idleCount;
    }

    public int getNightCount() {
        return nightCount;
    }

    public String getPolyline() {
        return polyline;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setBrakeCount(int brakeCount) {
        this.brakeCount = brakeCount;
    }

    public void setAccelCount(int accelCount) {
        this.accelCount = accelCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    public void setSpeedingCount(int speedingCount) {
        this.speedingCount = speedingCount;
    }

    public void setPhoneUseCount(int phoneUseCount) {
        this.phoneUseCount = phoneUseCount;
    }

    public void setIdleCount(int idleCount) {
        this.idleCount = idleCount;
    }

    public void setNightCount(int nightCount) {
        this.nightCount = nightCount;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Returns the internal list, which may be null if it was never set or was parcelled as absent.
     */
    public ArrayList<PulseDataObject> getPulses() {
        return pulses;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(int scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    /**
     * Replaces the default empty list; passing null leaves the field null.
     */
    public void setJourneyPointMultiLangList(List<JourneyPointText> journeyPointMultiLangList) {
        this.journeyPointMultiLangList = journeyPointMultiLangList;
    }

    public void setUploadStatus(int uploadStatus) { this.uploadStatus = uploadStatus; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads. A new field must be added at the same
        // position in both methods, or every value after it is misread.
        dest.writeLong(journeyId);
        dest.writeLong(startTime);
        dest.writeString(driverName);
        dest.writeString(vehicleId);
        dest.writeLong(duration);
        dest.writeString(startLocation);
        dest.writeString(endLocation);
        dest.writeDouble(totalDistance);
        dest.writeDouble(fuelUsed);
        dest.writeInt(distanceTraveled);
        // Booleans here are written as one byte (1 or 0) and must be read with readByte.
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeLong(lastUpdateTime);
        // The 0x00/0x01 marker lets the reader tell null apart from an empty list, because
        // writeList alone cannot encode null.
        if (routePoints == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes the size and then each element by value, so every element must be
            // of a type Parcel can write.
            dest.writeList(routePoints);
        }
        if (events == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(events);
        }
        if (pulses == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pulses);
        }
        if (tags == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tags);
        }
        if (subScores == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(subScores);
        }
        dest.writeString(polyline);
        dest.writeFloat(speed);
        dest.writeInt(eventCount);
        dest.writeInt(brakeCount);
        dest.writeInt(accelCount);
        dest.writeInt(turnCount);
        dest.writeInt(speedingCount);
        dest.writeInt(phoneUseCount);
        dest.writeInt(idleCount);
        dest.writeInt(nightCount);
        // valid is written as an int (1 or 0), matching the readInt on the read side.
        dest.writeInt(valid ? 1 : 0);
        dest.writeInt(scoreLevel);
        dest.writeDouble(averageSpeed);
        dest.writeDouble(maxSpeed);
        dest.writeInt(scoreStatus);
        // This is the last value written. totalDuration, the tips strings, visible and the
        // multi-language list are not included.
        dest.writeInt(uploadStatus);
    }

    /**
     * Column h of table "l", the journey's total duration; it is not parcelled.
     */
    long totalDuration;

    /**
     * Writes totalDuration, the same field that setTotalDuration writes, so the later of the two
     * calls decides the value. No separate end-time field exists.
     */
    public void setEndTime(long endTime) {
        this.totalDuration = endTime;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    /**
     * Writes lastUpdateTime, the same field as setLastUpdateTime and setDistractedDuration; the
     * last of these calls wins.
     */
    public void setLastUpdated(long lastUpdated) {
        this.lastUpdateTime = lastUpdated;
    }

    /**
     * The journey's start, the date the app shows for it.
     */
    public long getDateMillis() {
        // Returns the same field as getStartTime.
        return startTime;
    }

    /**
     * The news feed names the same columns of table "l" differently: c startAddress, d
     * endAddress, f file1Url, g file2Url, i distance, j score, k ubiJourney, l
     * distractedDuration, n dnaType, ad distanceCount, af journeyCategory; its epoch is the
     * journey id, its title the vehicle id and its article the end location.
     */
    public void setStartAddress(String startAddress) {
        // Because these setters share fields with the journey setters, filling one object both
        // ways keeps only the later values. For example, setDriverName followed by setStartAddress
        // leaves driverName holding the address.
        this.driverName = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.vehicleId = endAddress;
    }

    public void setFile1Url(String file1Url) {
        this.startLocation = file1Url;
    }

    public void setFile2Url(String file2Url) {
        this.endLocation = file2Url;
    }

    public void setDistance(double distance) {
        this.totalDistance = distance;
    }

    public void setScore(int score) {
        // The int score lands in distanceTraveled, so it is parcelled as that int.
        this.distanceTraveled = score;
    }

    public void setUbiJourney(boolean ubiJourney) {
        // The flag is stored in completed and therefore travels as the completed byte.
        this.completed = ubiJourney;
    }

    public void setDistractedDuration(long distractedDuration) {
        this.lastUpdateTime = distractedDuration;
    }

    public void setDnaType(int dnaType) {
        // Stored in turnCount, so getTurnCount returns this value afterwards.
        this.turnCount = dnaType;
    }

    public void setDistanceCount(int distanceCount) {
        // Stored in scoreStatus, so getScoreStatus returns this value afterwards.
        this.scoreStatus = distanceCount;
    }

    public void setJourneyCategory(int journeyCategory) {
        // Stored in uploadStatus, which is the last int written to the Parcel.
        this.uploadStatus = journeyCategory;
    }

    public long getTimeEpoch() {
        // Returns journeyId, as the mapping comment above describes, so it is unchanged by
        // setStartTime.
        return journeyId;
    }

    public String getFeedTitle() {
        return vehicleId;
    }

    public String getFeedArticle() {
        return endLocation;
    }

    /**
     * Rebuilds objects through the protected Parcel constructor, which reads in writeToParcel
     * order.
     */
    public static final Creator<JourneyDataObject> CREATOR = new Creator<JourneyDataObject>() {
        @Override
        public JourneyDataObject createFromParcel(Parcel in) {
            return new JourneyDataObject(in);
        }

        @Override
        public JourneyDataObject[] newArray(int size) {
            return new JourneyDataObject[size];
        }
    };
}

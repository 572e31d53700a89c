/*
 * Holds the app's tunable settings as one flat Gson data object. Every field is marked @Expose, so
 * a Gson instance that skips unexposed fields still fills and writes each one. Because no field
 * carries @SerializedName, the JSON keys follow the field names under Gson's default naming. The
 * class declares no constructor, so the implicit public no-arg constructor lets Gson create it and
 * then set the fields by reflection rather than through the setters. Each field has a plain getter
 * and setter pair with no checks, conversion or cross-field validation, so callers receive exactly
 * what the JSON or a setter last supplied.
 */
package com.zalveria.android.ubi.webservice;

import com.google.gson.annotations.Expose;

/**
 * A key missing from the JSON leaves its field at the Java default: 0 for int, 0.0 for double,
 * false for boolean and null for String, so readers must treat those as possible values.
 */
public class AppConfig {
    @Expose
    private int decelEventIdleTime;
    /**
     * Integer fields such as this one reject a JSON number with a fractional part, because Gson's
     * int parsing fails on a value like 2.5 and the whole parse then throws.
     */
    @Expose
    private int decelEventDistance;
    /**
     * Stored as a double, unlike the two neighbouring decel fields, so fractional values from the
     * JSON are kept as given.
     */
    @Expose
    private double decelEventThreshold;
    @Expose
    private int autostartDistance;
    @Expose
    private double autostartMinSpeed;
    /**
     * The autostart and autostop values are separate fields; nothing here links them or checks
     * that one speed is below the other.
     */
    @Expose
    private int autostopTime;
    @Expose
    private double autostopMinSpeed;
    @Expose
    private int minAccuratePulseGrouping;
    @Expose
    private int thresholdMinJourneys;
    @Expose
    private int thresholdMinDays;
    /**
     * The three numbered thresholds are independent doubles, and no ordering between threshold1,
     * threshold2 and threshold3 is enforced in this class.
     */
    @Expose
    private double threshold1;
    @Expose
    private double threshold2;
    @Expose
    private double threshold3;
    /**
     * minJourneySpeed is the only double among the minJourney fields; duration, distance and pulse
     * count are ints.
     */
    @Expose
    private double minJourneySpeed;
    @Expose
    private int minJourneyDuration;
    @Expose
    private int minJourneyDistance;
    @Expose
    private int minJourneyPulsesCount;
    /**
     * Separate accuracy values exist per platform, plus a percentage; this class only stores them
     * and does not pick one by platform.
     */
    @Expose
    private int minAccuracyAndroid;
    @Expose
    private int minAccuracyIos;
    @Expose
    private int minAccuracyPercent;
    /**
     * Kept as a raw String with no parsing, so its format and comparison rules are decided by
     * whoever reads it.
     */
    @Expose
    private String timestamp;
    @Expose
    private String dashboardUrl;
    @Expose
    private int scoreMinTotalJourney;
    @Expose
    private int scoreMinTotalMileage;
    /**
     * The contact strings below are free text from the JSON and are null when their keys are
     * absent.
     */
    @Expose
    private String csPhone;
    @Expose
    private String csWeb;
    @Expose
    private String csEmail;
    @Expose
    private String latestHtmlTimestamp;
    @Expose
    private String accidentPhone;
    @Expose
    private String breakdownPhone;
    @Expose
    private String theftPhone;
    /**
     * logLevel is an int with no range check here, and it reads 0 when the key is missing.
     */
    @Expose
    private int logLevel;
    /**
     * The adna group mixes booleans and ints; both booleans read false and both ints read 0 when
     * their keys are absent.
     */
    @Expose
    private boolean adnaEnabled;
    @Expose
    private int adnaJourneyDelay;
    @Expose
    private boolean adnaPostThreshold;
    /**
     * No bounds are applied, so any int the JSON supplies, including a negative one, is stored.
     */
    @Expose
    private int adnaNotificationHour;

    /**
     * Getters return the field directly, and none of them substitutes a default or converts units.
     */
    public int getDecelEventIdleTime() {
        return decelEventIdleTime;
    }
    
    public int getDecelEventDistance() {
        return decelEventDistance;
    }
    
    public double getDecelEventThreshold() {
        return decelEventThreshold;
    }
    
    public int getAutostartDistance() {
        return autostartDistance;
    }
    
    public double getAutostartMinSpeed() {
        return autostartMinSpeed;
    }
    
    public int getAutostopTime() {
        return autostopTime;
    }
    
    public double getAutostopMinSpeed() {
        return autostopMinSpeed;
    }
    
    public int getMinAccuratePulseGrouping() {
        return minAccuratePulseGrouping;
    }
    
    public int getThresholdMinJourneys() {
        return thresholdMinJourneys;
    }
    
    public int getThresholdMinDays() {
        return thresholdMinDays;
    }

    public double getThreshold1() {
        return threshold1;
    }

    public double getThreshold2() {
        return threshold2;
    }

    public double getThreshold3() {
        return threshold3;
    }

    public double getMinJourneySpeed() {
        return minJourneySpeed;
    }

    public int getMinJourneyDuration() {
        return minJourneyDuration;
    }

    public int getMinJourneyDistance() {
        return minJourneyDistance;
    }

    public int getMinJourneyPulsesCount() {
        return minJourneyPulsesCount;
    }
    
    public int getMinAccuracyAndroid() {
        return minAccuracyAndroid;
    }
    
    public int getMinAccuracyIos() {
        return minAccuracyIos;
    }
    
    public int getMinAccuracyPercent() {
        return minAccuracyPercent;
    }
    
    public String getTimestamp() {
        return timestamp;
    }
    
    /**
     * May return null when the JSON had no dashboardUrl entry.
     */
    public String getDashboardUrl() {
        
        return dashboardUrl;
    }
    
    /**
     * Setters overwrite without validation, and Gson does not call them because it writes the
     * fields directly.
     */
    public void setDecelEventIdleTime(int decelEventIdleTime) {
        this.decelEventIdleTime = decelEventIdleTime;
    }
    
    public void setDecelEventDistance(int decelEventDistance) {
        this.decelEventDistance = decelEventDistance;
    }
    
    public void setDecelEventThreshold(double decelEventThreshold) {
        this.decelEventThreshold = decelEventThreshold;
    }
    
    public void setAutostartDistance(int autostartDistance) {
        this.autostartDistance = autostartDistance;
    }
    
    public void setAutostartMinSpeed(double autostartMinSpeed) {
        this.autostartMinSpeed = autostartMinSpeed;
    }
    
    public void setAutostopTime(int autostopTime) {
        this.autostopTime = autostopTime;
    }
    
    public void setAutostopMinSpeed(double autostopMinSpeed) {
        this.autostopMinSpeed = autostopMinSpeed;
    }
    
    public void setMinAccuratePulseGrouping(int minAccuratePulseGrouping) {
        this.minAccuratePulseGrouping = minAccuratePulseGrouping;
    }
    
    public void setThresholdMinJourneys(int thresholdMinJourneys) {
        this.thresholdMinJourneys = thresholdMinJourneys;
    }
    
    public void setThresholdMinDays(int thresholdMinDays) {
        this.thresholdMinDays = thresholdMinDays;
    }

    public void setThreshold1(double threshold1) {
        this.threshold1 = threshold1;
    }

    public void setThreshold2(double threshold2) {
        this.threshold2 = threshold2;
    }

    public void setThreshold3(double threshold3) {
        this.threshold3 = threshold3;
    }

    public void setMinJourneySpeed(double minJourneySpeed) {
        this.minJourneySpeed = minJourneySpeed;
    }

    public void setMinJourneyDuration(int minJourneyDuration) {
        this.minJourneyDuration = minJourneyDuration;
    }

    public void setMinJourneyDistance(int minJourneyDistance) {
        this.minJourneyDistance = minJourneyDistance;
    }

    public void setMinJourneyPulsesCount(int minJourneyPulsesCount) {
        this.minJourneyPulsesCount = minJourneyPulsesCount;
    }

    public void setMinAccuracyAndroid(int minAccuracyAndroid) {
        this.minAccuracyAndroid = minAccuracyAndroid;
    }

    public void setMinAccuracyIos(int minAccuracyIos) {
        this.minAccuracyIos = minAccuracyIos;
    }

    public void setMinAccuracyPercent(int minAccuracyPercent) {
        this.minAccuracyPercent = minAccuracyPercent;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    
    public int getScoreMinTotalJourney() {
        return scoreMinTotalJourney;
    }
    
    public void setScoreMinTotalJourney(int scoreMinTotalJourney) {
        this.scoreMinTotalJourney = scoreMinTotalJourney;
    }
    
    public int getScoreMinTotalMileage() {
        return scoreMinTotalMileage;
    }
    
    public void setScoreMinTotalMileage(int scoreMinTotalMileage) {
        this.scoreMinTotalMileage = scoreMinTotalMileage;
    }
    
    public String getCsPhone() {
        return csPhone;
    }
    
    public String getCsWeb() {
        return csWeb;
    }
    
    public String getCsEmail() {
        return csEmail;
    }
    
    public String getLatestHtmlTimestamp() {
        return latestHtmlTimestamp;
    }
    
    public String getAccidentPhone() {
        return accidentPhone;
    }
    
    public String getBreakdownPhone() {
        return breakdownPhone;
    }
    
    public String getTheftPhone() {
        return theftPhone;
    }
    
    public void setCsPhone(String csPhone) {
        this.csPhone = csPhone;
    }
    
    public void setCsWeb(String csWeb) {
        this.csWeb = csWeb;
    }
    
    public void setCsEmail(String csEmail) {
        this.csEmail = csEmail;
    }
    
    public void setLatestHtmlTimestamp(String latestHtmlTimestamp) {
        this.latestHtmlTimestamp = latestHtmlTimestamp;
    }
    
    public void setAccidentPhone(String accidentPhone) {
        this.accidentPhone = accidentPhone;
    }
    
    public void setBreakdownPhone(String breakdownPhone) {
        this.breakdownPhone = breakdownPhone;
    }
    
    public void setTheftPhone(String theftPhone) {
        this.theftPhone = theftPhone;
    }
    
    public void setDashboardUrl(String dashboardUrl) {
        this.dashboardUrl = dashboardUrl;
    }
    
    public int getLogLevel() {
        return logLevel;
    }
    
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
    
    /**
     * Boolean getters use the is prefix, so bean-style tools see the property names adnaEnabled
     * and adnaPostThreshold.
     */
    public boolean isAdnaEnabled() {
        return adnaEnabled;
    }
    
    public int getAdnaJourneyDelay() {
        return this.adnaJourneyDelay;
    }
    
    public boolean isAdnaPostThreshold() {
        return this.adnaPostThreshold;
    }
    
    public int getAdnaNotificationHour() {
        return adnaNotificationHour;
    }
    
    public void setAdnaEnabled(boolean adnaEnabled) {
        this.adnaEnabled = adnaEnabled;
    }
    
    public void setAdnaJourneyDelay(int adnaJourneyDelay) {
        this.adnaJourneyDelay = adnaJourneyDelay;
    }
    
    public void setAdnaPostThreshold(boolean adnaPostThreshold) {
        this.adnaPostThreshold = adnaPostThreshold;
    }
    
    public void setAdnaNotificationHour(int adnaNotificationHour) {
        this.adnaNotificationHour = adnaNotificationHour;
    }
}

/*
 * Reads and writes the SDK's local settings row through UbiSettingsProvider one column at a time,
 * and derives a few values from the device locale, package data and the "ubi_sdk" shared
 * preferences. Public getters and setters map a readable name onto a short column key and go
 * through typed query helpers or the two store helpers; each call builds a new provider and
 * touches only its one column. Booleans are kept as integers, 1 for true and 0 for false, and a
 * missing row reads as 0, false, 0.0 or "". getServiceBaseUrl also stores the URL it picks, so it
 * writes as well as reads.
 */
package com.zalveria.android.ubi.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Pair;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.provider.UbiSettingsProvider;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.StringUtils;
import com.zalveria.ubi.R;

import java.util.Locale;

public class SettingsUtils {

    /**
     * Only these initializers assign the three values, so the getters return 30000 ms, 0.3 and
     * 30000 ms.
     */
    private static long timeoutMillis = 30 * 1000L;
    private static double sampleRatio = 0.3;
    private static long retryIntervalMillis = 30 * 1000L;
    /**
     * Key in the "ubi_sdk" preferences that getServiceBaseUrl checks when choosing between the
     * debug URL and the ResourceUtils URL.
     */
    public static String modeFlagKey = "ubi_mode_flag";

    public static boolean isSdkEnabled(Context context) {
        return queryBoolean(context, "d");
    }

    public static boolean isImperialUnits(Context context) {
        boolean imperialFlag;
        try {
            // An NPE thrown while creating the provider or running the query happens outside
            // queryInt's try block, so it lands here and the locale decides instead.
            imperialFlag = queryBoolean(context, "e");
        } catch (NullPointerException e) {
            ExternalLogger.ex(context, "SettingsUtils", "Exception checking units, defaulting to locale default", e);
            imperialFlag = isLocaleImperial();
        }
        return imperialFlag;

    }

    /**
     * Overwrites any stored choice with what isLocaleImperial gives for the current default
     * locale.
     */
    public static void resetImperialUnitsToLocale(Context context) {
        boolean imperialFlag = isLocaleImperial();
        setImperialUnits(context, imperialFlag);
    }

    public static boolean isLocationPermitted(Context context) {
        return queryBoolean(context, "y");
    }

    public static long getUploadIntervalMillis(Context context) {
        return queryLong(context, "ab");
    }

    public static int getLogLevel(Context context) {
        return queryInt(context, "aa");
    }

    public static String getLanguage(Context context) {
        return queryString(context, "bx");
    }

    public static String getStoredSdkVersion(Context context) {
        return queryString(context, "aq");
    }

    public static int getRefreshCount(Context context) {
        return queryInt(context, "ax");
    }

    public static int getAfSetting(Context context) {
        return queryInt(context, "af");
    }

    public static int getMaxSpeed(Context context) {
        return queryInt(context, "ag");
    }

    public static double getAccelerationThreshold(Context context) {
        return queryDouble(context, "al");
    }

    public static int getBrakingThreshold(Context context) {
        return queryInt(context, "am");
    }

    public static double getCorneringThreshold(Context context) {
        return queryDouble(context, "bh");
    }

    public static int getSampleCount(Context context) {
        return queryInt(context, "bi");
    }

    public static int getWindowSize(Context context) {
        return queryInt(context, "bj");
    }

    /**
     * The pair is the active user's token and first address line, and both parts are "" when there
     * is no active user; SdkValidCheckTask builds its HTTP authenticator from it.
     */
    public static Pair<String, String> getUserCredentials(Context context) {
        DriverProfile driver = UserStore.getActiveUser(context);
        if (driver != null)
            return new Pair<String, String>(driver.getUserToken(), driver.getAddressLine1());
        return new Pair<String, String>("", "");
    }

    public static boolean isPrivacyMode(Context context) {
        return queryBoolean(context, "p");
    }

    private static void storeString(final Context context, String property, String value) {
        ContentValues cv = new ContentValues();
        cv.put(property, value);
        UbiSettingsProvider p = new UbiSettingsProvider(context);
        // No selection is given, so which rows change is left to UbiSettingsProvider.update.
        p.update(UbiSettingsProvider.updateUri, cv, null, null);
    }

    /**
     * Stores 1 or 0; queryBoolean reads back true only for exactly 1.
     */
    private static void storeBoolean(final Context context, String property, final boolean value) {
        ContentValues cv = new ContentValues();
        cv.put(property, value ? 1 : 0);
        UbiSettingsProvider p = new UbiSettingsProvider(context);
        p.update(UbiSettingsProvider.updateUri, cv, null, null);
    }

    public static void setSdkEnabled(Context context, boolean isEnabled) {
        storeBoolean(context, "d", isEnabled);
    }

    public static boolean isAutoUploadEnabled(Context context) {
        return queryBoolean(context, "q");
    }

    public static boolean isBackgroundCollection(Context context) {
        return queryBoolean(context, "s");
    }

    /**
     * Returns false for every context; no setting is read.
     */
    public static boolean isLegacyMode(Context context) {
        return false;
    }

    public static boolean isTestMode(Context context) {
        return false;
    }

    public static int getSyncStatus(Context context) {
        return queryInt(context, "i");
    }

    public static float getSensitivity(Context context) {
        // The stored int widens to float, so the result never has a fractional part.
        return queryInt(context, "o");
    }

    public static int getPollIntervalSec(Context context) {
        return queryInt(context, "j");
    }

    public static int getBufferSize(Context context) {
        return queryInt(context, "k");
    }

    public static int getMaxRecords(Context context) {
        return queryInt(context, "l");
    }

    public static int getRetentionDays(Context context) {
        return queryInt(context, "m");
    }

    public static int getUploadBatchSize(Context context) {
        return queryInt(context, "n");
    }

    public static long getServerTimeStamp(Context context) {
        return queryLong(context, "a");
    }

    public static long getLastLogUploadTime(Context context) {
        return queryLong(context, "ay");
    }

    public static boolean isReminderEnabled(Context context) {
        return queryBoolean(context, "bm");
    }

    public static int getLocationProvider(Context context) {
        return queryInt(context, "bo");
    }

    public static String getLanguageCode(Context context) {
        String lang = getLanguage(context);
        // When no language is stored, the default locale string is used instead, e.g. "en_US".
        if (lang == null || StringUtils.isNullOrWhiteSpace(lang)) {
            lang = Locale.getDefault().toString();
        }

        // Only a value starting with "en" gives "en"; every other value keeps or is set to
        // "zh-Hant", e.g. "en_GB" gives "en" and "fr_FR" gives "zh-Hant".
        String localeCode = "zh-Hant";
        if (lang.equals("zh_CN") || lang.equals("zh_rCN")) {
            localeCode = "zh-Hant";
        } else if (lang.startsWith("en")) {
            localeCode = "en";
        } else if (lang.equals("zh_HK") || lang.equals("zh_rHK")
                || lang.equals("zh_TW") || lang.equals("zh_rTW")) {
            localeCode = "zh-Hant";
        } else if (lang.startsWith("zh")) {
            localeCode = "zh-Hant";
        }

        return localeCode;
    }

    public static String getSdkVersionName(Context mContext) {
        String versionName = "";

        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;

        try {
            // The package lookup only feeds the log line; the returned name comes from
            // R.string.sdk_version, and it stays "" when the lookup throws NameNotFoundException.
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            ExternalLogger.w(mContext, "SUtils", "SDKVersion : " + packageInfo.versionName + "."
                    + "" + packageInfo.versionCode + "|" + mContext.getResources().getString(R.string.sdk_version));
            versionName = mContext.getResources().getString(R.string.sdk_version);
        } catch (PackageManager.NameNotFoundException e) {
            ExternalLogger.ex(mContext, "SDKVersion", "Unable to get version name", e);
        }

        return versionName;
    }

    /**
     * Projects only the requested column and reads the first row; any exception while reading the
     * cursor is printed and 0 is returned, which queryBoolean then treats as false.
     */
    private static int queryInt(final Context context, String property) {
        int returnVal = 0;
        UbiSettingsProvider mUbiSettingsProvider = new UbiSettingsProvider(context);
        Cursor c = mUbiSettingsProvider.query(UbiSettingsProvider.detailsUri, new String[] { property }, null, null,
                null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    returnVal = c.getInt(c.getColumnIndex(property));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) {
                c.close();
            }

        }
        return returnVal;
    }

    public static void setImperialUnits(Context context, boolean isEnabled) {
        storeBoolean(context, "e", isEnabled);
    }

    public static long getTimeoutMillis() {
        return timeoutMillis;
    }

    public static double getSampleRatio() {
        return sampleRatio;
    }

    public static long getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    public static boolean isLocaleImperial() {
        // The default locale's region code; a locale without a region gives "" and therefore
        // false.
        String countryCode = Locale.getDefault().getCountry();

        // following country's use imperial unit of measurement
        return countryCode.equals("GB") || countryCode.equals("US") || // Unitedstates
                countryCode.equals("AS") || countryCode.equals("BS") || countryCode.equals("BZ")
                || countryCode.equals("VG") || // British
                // Virgin
                // Island
                countryCode.equals("KY") || // Cayman
                                            // Island
                countryCode.equals("DM") || countryCode.equals("FK") || countryCode.equals("GD")
                || countryCode.equals("GU") || // Guam
                countryCode.equals("BU") || // Burma
                countryCode.equals("MP") || countryCode.equals("WS") || countryCode.equals("LC")
                || countryCode.equals("VC") || countryCode.equals("SH") || countryCode.equals("KN")
                || countryCode.equals("TC") || countryCode.equals("VI"); // U.S
                                                                         // Virgin
                                                                         // Islands
    }

    /**
     * Same shape as queryInt but with no catch, so errors reach the caller; returns 0 when there
     * is no row.
     */
    private static long queryLong(final Context context, String property) {
        long returnVal = 0;
        UbiSettingsProvider settings = new UbiSettingsProvider(context);
        Cursor c = settings.query(UbiSettingsProvider.detailsUri, new String[] { property }, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    returnVal = c.getLong(c.getColumnIndex(property));
                }
            }
        } finally {
            c.close();
        }
        return returnVal;
    }

    public static void setRecordingEnabled(final Context context, final boolean isRecording) {
        // Runs two separate updates: "w" gets the requested state and "x" is set to 1 every time,
        // including when recording is turned off.
        storeBoolean(context, "w", isRecording);
        storeBoolean(context, "x", true);

    }

    public static void setServiceBaseUrl(final Context context, String baseUrl) {
        storeString(context, "ap", baseUrl);
    }

    public static void setNotificationsEnabled(final Context context, boolean enabled) {
        storeBoolean(context, "ar", enabled);
    }

    public static void setStoredSdkVersion(Context context, String version) {
        storeString(context, "aq", version);
    }

    private static boolean queryBoolean(final Context context, String property) {
        int i = queryInt(context, property);

        // Any stored value other than 1, e.g. 2 or -1, reads as false.
        return i == 1;
    }

    private static String queryString(final Context context, String property) {
        // Cursor.getString returns null for a NULL column, so callers can get null as well as "";
        // getLanguageCode checks for both.
        String returnVal = "";
        UbiSettingsProvider settings = new UbiSettingsProvider(context);
        Cursor c = settings.query(UbiSettingsProvider.detailsUri, new String[] { property }, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    returnVal = c.getString(c.getColumnIndex(property));
                }
            }
        } finally {
            c.close();
        }
        return returnVal;
    }

    /**
     * The URL is chosen from the "ubi_sdk" preferences. If the mode key is present, true selects
     * the debug resource and false the service URL setting of ResourceUtils, which also decides
     * when the key is absent.
     */
    public static String getServiceBaseUrl(final Context context) {
        String url;
        SharedPreferences sp = context.getSharedPreferences("ubi_sdk",
                Context.MODE_PRIVATE);
        if (sp.contains(modeFlagKey)) {
            boolean mode = sp.getBoolean(modeFlagKey, false);
            if (mode) {
                url = context.getResources().getString(R.string.webservice_url_debug);
            } else {
                url = ResourceUtils.getServiceBaseUrl(context);
            }
        } else {
            url = ResourceUtils.getServiceBaseUrl(context);
        }
        // Runs on every call, so each read of the base URL also writes it to the settings row
        // under "ap".
        setServiceBaseUrl(context, url);
        return url;
    }

    /**
     * Used for the acceleration and cornering thresholds; returns 0.0 when there is no row, and
     * errors are not caught.
     */
    private static double queryDouble(final Context context, String property) {
        double returnVal = 0;
        UbiSettingsProvider settings = new UbiSettingsProvider(context);
        Cursor c = settings.query(UbiSettingsProvider.detailsUri, new String[] { property }, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    returnVal = c.getDouble(c.getColumnIndex(property));
                }
            }
        } finally {
            c.close();
        }
        return returnVal;
    }
}

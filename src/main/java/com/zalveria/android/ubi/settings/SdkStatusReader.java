/*
 * Reads the SDK status row that SdkValidCheckTask writes into UbiSdkValidCheckProvider, either all
 * columns at once into an SdkConfig or one column at a time. Every read uses only the first row of
 * the cursor, and a missing row leaves defaults: an untouched SdkConfig, or 0 from the
 * single-column helpers. Columns "a" to "i" match the keys SdkValidCheckTask stores, so "h" holds
 * the time of the last successful check and "i" is set to 1 by it.
 */
package com.zalveria.android.ubi.settings;

import android.content.Context;
import android.database.Cursor;

import com.zalveria.android.ubi.dataobjects.SdkConfig;
import com.zalveria.android.ubi.provider.UbiSdkValidCheckProvider;

public class SdkStatusReader {
    public static SdkConfig loadSdkStatus(Context context) {
        SdkConfig mSdkConfig = new SdkConfig();
        // With a null detailsUri no query is made, and an SdkConfig with its default field values
        // is returned.
        if (UbiSdkValidCheckProvider.detailsUri != null) {
            UbiSdkValidCheckProvider mCheckProvider = new UbiSdkValidCheckProvider(context);
            Cursor c = mCheckProvider.query(UbiSdkValidCheckProvider.detailsUri, getColumnNames(), null, null, null);
            try {
                if (c != null) {
                    if (c.moveToFirst()) {
                        mSdkConfig.setServerTimeStamp(c.getLong(c.getColumnIndex("a")));
                        mSdkConfig.setSdkSyncIntervalLength(c.getLong(c.getColumnIndex("b")));
                        mSdkConfig.setSdkLoginStatus(c.getInt(c.getColumnIndex("c")));
                        mSdkConfig.setSdkUbiUrlStatus(c.getInt(c.getColumnIndex("d")));
                        mSdkConfig.setSdkUploadJourneyStatus(c.getInt(c.getColumnIndex("e")));
                        mSdkConfig.setSdkUploadLogsStatus(c.getInt(c.getColumnIndex("f")));
                        mSdkConfig.setSdkRecordStatus(c.getInt(c.getColumnIndex("g")));
                        mSdkConfig.setLastSyncTime(c.getLong(c.getColumnIndex("h")));
                        // "i" is the same column that getSdkValidStatus reads.
                        mSdkConfig.setRetryCount(c.getInt(c.getColumnIndex("i")));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return mSdkConfig;
    }

    public static long getSdkSyncIntervalLength(Context context) {
        return queryLong(context, "b");
    }

    public static int getSdkLoginStatus(Context context) {
        return queryInt(context, "c");
    }

    public static int getSdkUbiUrlStatus(Context context) {
        return queryInt(context, "d");
    }

    public static int getSdkUploadJourneyStatus(Context context) {
        return queryInt(context, "e");
    }

    public static int getSdkRecordStatus(Context context) {
        return queryInt(context, "g");
    }

    public static long getSdkLastUpdateTime(Context context) {
        return queryLong(context, "h");
    }

    /**
     * Must list every column read in loadSdkStatus; a name left out here makes getColumnIndex
     * return -1 for it.
     */
    private static String[] getColumnNames() {
        return new String[] { "a", "b", "c", "d", "e", "f", "g",
                "h", "i" };
    }

    /**
     * Returns 1 once SdkValidCheckTask has stored a parsed server response, and 0 when the cursor
     * has no row.
     */
    public static int getSdkValidStatus(Context context) {
        return queryInt(context, "i");
    }

    /**
     * Opens a fresh provider on each call and projects only the requested column; any exception
     * while reading the cursor is printed and 0 is returned.
     */
    private static int queryInt(Context context, String property) {
        int returnVal = 0;
        UbiSdkValidCheckProvider mUbiSdkValidCheckProvider = new UbiSdkValidCheckProvider(context);
        Cursor c = mUbiSdkValidCheckProvider.query(UbiSdkValidCheckProvider.detailsUri, new String[] { property },
                null, null, null);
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

    /**
     * Same single-column read as queryInt but without a catch, so errors reach the caller; returns
     * 0 when the cursor has no row.
     */
    private static long queryLong(Context context, String property) {
        long returnVal = 0;
        UbiSdkValidCheckProvider checkProvider = new UbiSdkValidCheckProvider(
                context);
        Cursor c = checkProvider.query(UbiSdkValidCheckProvider.detailsUri,
                new String[] { property }, null, null, null);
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

}

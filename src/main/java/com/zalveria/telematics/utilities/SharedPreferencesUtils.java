/*
 * Static helpers that read, write and delete string entries in the private "ubi_sdk" shared
 * preferences file. The file is always opened through the application context, so any Context may
 * be passed in.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static String cuidKey = "cuid";

    private SharedPreferencesUtils() {

    }

    public static String getKey(Context context, String key) {
        // Returns an empty string, not null, when the key was never written.
        return context.getApplicationContext().getApplicationContext().getSharedPreferences("ubi_sdk", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setKey(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getApplicationContext().getApplicationContext().getSharedPreferences("ubi_sdk", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        edit.commit();
    }

    /**
     * Removes whatever key is passed, not only the cuid entry.
     */
    public static void removeCuid(Context context, String key) {
        SharedPreferences.Editor edit = context.getApplicationContext().getApplicationContext().getSharedPreferences("ubi_sdk", Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.commit();
    }
}

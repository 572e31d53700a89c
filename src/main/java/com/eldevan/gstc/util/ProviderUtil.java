/*
 * Returns the app package name with ".provider" appended; for example, "a.b" becomes
 * "a.b.provider".
 */
package com.eldevan.gstc.util;

import android.content.Context;

public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}

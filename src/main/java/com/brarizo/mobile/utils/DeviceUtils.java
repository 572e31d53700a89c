/*
 * Holds static device fields and checks whether the device has a connected active network.
 */
package com.brarizo.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {
    /**
     * These values are read once, when the class is first loaded.
     */
    public static String osversion = Build.VERSION.RELEASE;
    public static String model = Build.MODEL;
    // 由 AnalyticsActivityLifeCycle 在界面创建时填入
    public static String appVersion;

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or missing connectivity service yields false instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only an active network that reports itself connected counts as available.
        return info != null && info.isConnected();
    }
}

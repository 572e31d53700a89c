/*
 * Static checks of device state: whether the battery is at or below ten percent charge and whether
 * the active network is Wi-Fi.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

public class DeviceUtils
{
    private DeviceUtils()
    {

    }

    public static boolean isBatteryLevelLow(Context context)
    {
        boolean batteryLow;

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns its last Intent
        // without subscribing to later ones.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, iFilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // If both extras are missing the ratio is -1/-1 = 1.0, which is not low; a level of 10 on
        // a scale of 100 gives 0.10, which counts as low.
        float levelPercentage = (float) level / (float) scale;

        batteryLow = levelPercentage <= 0.10f;

        return batteryLow;
    }

    public static boolean isWifiConnected(Context context)
    {
        boolean isConnected = false;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // No active network gives false, as does an active network of any other type.
        boolean deviceConnected = (info != null);

        if (deviceConnected)
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                isConnected = true;
            }
        }

        return isConnected;
    }

}

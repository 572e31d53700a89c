/*
 * Static helpers around Android location: criteria for choosing a provider, a check of the
 * mock-location setting, the GPS provider state, and the distance between two coordinates.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils
{
    private LocationUtils()
    {

    }

    /**
     * Criteria for a fine fix that reports speed and bearing.
     */
    public static Criteria getLocationCriteria()
    {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setBearingRequired(true);
        return criteria;
    }

    public static boolean areMockLocationsEnabled(Context context)
    {
        // Any value other than "0" counts as enabled, including null when the setting is absent.
        return !"0".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static boolean isGpsEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager service is reported as GPS disabled instead of throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static double getDistanceInMetresBetweenTwoPoints(double lat1, double lng1, double lat2, double lng2)
    {
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0] as a float, which is
        // widened here to double.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}

/*
 * Stand-in for AMap's location client (closed SDK, not on the JVM), over Android's LocationManager:
 * while located, each GPS fix is checked against the geofence alerts; leaving a fence sends its
 * PendingIntent with status 0, coming back in sends it with status 1.
 */
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static class Fence {
        String id;
        double latitude;
        double longitude;
        float radius;
        long expiresAt;
        PendingIntent intent;
        boolean inside = true;
    }

    private final Context context;
    private final LocationManager locationManager;
    private final List<Fence> fences = new ArrayList<>();
    private AMapLocationClientOption option;
    private boolean locating;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The option is kept but never read, so the mode asked for changes nothing; AMap's client
     * locates according to it.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** expiration: ms the fence lives, -1 for ever. */
    public void addGeoFenceAlert(String id, double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
        Fence fence = new Fence();
        fence.id = id;
        fence.latitude = latitude;
        fence.longitude = longitude;
        fence.radius = radius;
        fence.expiresAt = expiration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expiration;
        fence.intent = intent;
        fences.add(fence);
    }

    public void removeGeoFenceAlert(PendingIntent intent, String id) {
        for (int i = fences.size() - 1; i >= 0; i--) {
            if (fences.get(i).id.equals(id)) {
                fences.remove(i);
            }
        }
    }

    public void startLocation() {
        if (!locating) {
            locating = true;
            // Only Android's GPS provider feeds the fences here, at most once a second; AMap's
            // client also uses network positioning.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        if (locating) {
            locating = false;
            locationManager.removeUpdates(listener);
        }
    }

    public void onDestroy() {
        stopLocation();
        fences.clear();
    }

    private void check(Location location) {
        for (Fence fence : new ArrayList<>(fences)) {
            if (System.currentTimeMillis() > fence.expiresAt) {
                fences.remove(fence);
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(fence.latitude, fence.longitude, location.getLatitude(), location.getLongitude(), distance);
            boolean inside = distance[0] <= fence.radius;
            if (inside != fence.inside) {
                fence.inside = inside;
                Intent status = new Intent();
                status.putExtra("status", inside ? 1 : 0);
                try {
                    fence.intent.send(context, 0, status);
                } catch (PendingIntent.CanceledException e) {
                    fences.remove(fence);
                }
            }
        }
    }
}

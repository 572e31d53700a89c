/*
 * Keeps one geofence on AMapLocationClient, centred on the device's first location fix.
 * addGeofence stores the params and listener, then calls setUp, which rebuilds the client,
 * registers the alert receiver, builds the PendingIntent that carries the fence id, and posts
 * requestLocation to the handler. The first fix from LocationManager places the fence and stops
 * those updates. The receiver reports exits and entries for the current fence id. An exit the
 * listener accepts, or a call to stopAll, runs removeGeofence, which tears everything down.
 */
package com.zalveria.android.ubi.recognition.manager.impl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.zalveria.android.ubi.recognition.manager.GeofenceAddListener;
import com.zalveria.android.ubi.recognition.manager.GeofenceEventListener;
import com.zalveria.android.ubi.recognition.manager.GeofenceManager;
import com.zalveria.android.ubi.recognition.manager.GeofenceParams;
import com.zalveria.android.ubi.recognition.manager.GeofenceRemoveListener;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.LocationUtils;

public class GeofenceManagerImpl implements GeofenceManager {
    private static final String TAG = GeofenceManagerImpl.class.getName();

    private GeofenceParams params;
    private GeofenceEventListener eventListener;
    /**
     * Copied from params.getId(); an alert whose fenceToken differs from it is dropped, so alerts
     * left over from an earlier fence go unheard.
     */
    private String fenceId;

    private LocationListener locationListener;
    private LocationManager locationManager;
    private String provider;
    private GeofenceAddListener addListener = null;
    private GeofenceRemoveListener removeListener = null;

    private BroadcastReceiver geofenceReceiver;
    private PendingIntent mPendingIntent = null;
    private AMapLocationClient locationClient = null;
    private Context mContext;
    /**
     * The handler is created in the constructor, so it posts to the Looper of the thread that
     * built this manager, and that thread must have a Looper.
     */
    private Handler mHandler;
    /**
     * This is the fix the fence was centred on, and onExit receives it instead of any position
     * from the alert.
     */
    private Location lastLocation;
    private int state;
    /**
     * Becomes true once a fix has placed the fence, and further fixes are ignored until
     * removeGeofence resets it.
     */
    private boolean locating;

    public GeofenceManagerImpl(Context context) {
        mHandler = new Handler();
        params = null;
        eventListener = null;
        mContext = context;
        // 1 while the receiver is registered, 0 once it has been unregistered
        state = 1;

        /**
         * The receiver area
         */
        locating = false;
        // Connectivity broadcasts also match the filter, but they fail the action check and are
        // ignored.
        geofenceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.zalveria.gf.broadcast")) {
                    String token = intent.getStringExtra("fenceToken");
                    // A null fenceId, or a token from another fence, returns here before any
                    // extras are read.
                    if (fenceId == null || !fenceId.equals(token)) {
                        return;
                    }
                    // A status of 0 takes the exit path, and any other value takes the enter path.
                    int status = intent.getExtras().getInt("status");
                    //if the person beyond the GF
                    if (status == 0) {
                        ExternalLogger.d(mContext, TAG, "Beyond the GF");
                        // A false return keeps the fence, receiver and client in place for later
                        // alerts, while true removes them all.
                        if (!eventListener.onExit(params, lastLocation)) {
                            return;
                        }
                        removeGeofence("");
                    } else {
                        ExternalLogger.d(mContext, TAG, "Within the GF");
                        // Unlike onExit, onEnter is given a null location.
                        eventListener.onEnter(params, null);
                    }
                }
            }
        };
    }

    /**
     * Centres the fence on the given fix and passes the radius as a float, -1 as the expiration
     * argument and mPendingIntent, then starts the client's location. Nothing happens once
     * removeGeofence has cleared the client.
     */
    private void addFenceAt(Location location) {
        ExternalLogger.d(mContext, TAG,
                " 2010|" + location.getLatitude() + "," + location.getLongitude() +
                        "," + location.getSpeed() + "," + location.getAccuracy() + ",radius=" +
                        params.getRadius());
        // Create GF
        if (null != locationClient) {
            locationClient.addGeoFenceAlert(fenceId, location.getLatitude(), location.getLongitude(),
                    (float) params.getRadius(),
                    -1, mPendingIntent);
            locationClient.startLocation();
        }
    }

    /**
     * The previous client is stopped and destroyed first, so repeated addGeofence calls leave only
     * one client.
     */
    private void setUp() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(mContext.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        /**
         * Set location Manager
         */
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Picks the best enabled provider for LocationUtils' criteria, and requestLocation asks
        // this provider for fixes.
        provider = locationManager.getBestProvider(LocationUtils.getLocationCriteria(), true);

        ExternalLogger.v(mContext, TAG, "4063 " + provider);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zalveria.gf.broadcast");
        // The receiver is registered before the PendingIntent exists and before any fence is
        // placed, so no alert broadcast arrives unheard.
        // The export flag exists from API 33; from Android 14 a receiver registered at run time needs it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(geofenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(geofenceReceiver, filter);
        }
        // The receiver is marked as registered, so removeGeofence unregisters it only once.
        state = 1;
        Intent intent = new Intent("com.zalveria.gf.broadcast");
        // Limiting the intent to this package keeps delivery within this app.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("fenceToken", fenceId);
        // FLAG_UPDATE_CURRENT rewrites the extras of an existing request-code-0 intent, so a new
        // fence id replaces the old token.
        // mutable: the location client adds the fence status when it sends it
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // requestLocation runs on the handler's thread after setUp returns, so params and fenceId
        // are already set before any fix arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestLocation();
            }
        });
        ExternalLogger.d(mContext, TAG, "4064");

    }

    /**
     * Registers a listener that uses the params' interval as the minimum time between updates and
     * 0 as the minimum distance. Only the first non-null fix, taken while no fence is placed, is
     * used.
     */
    private void requestLocation() {
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null && !locating) {
                    // The flag is set before addFenceAt, so a second fix cannot place another
                    // fence.
                    locating = true;
                    //Create the geo fence as the GPS signal is received.
                    addFenceAt(location);
                    lastLocation = location;
                    if (null != addListener) {
                        addListener.onAdded(params);
                        ExternalLogger.e(mContext, TAG, "add gf success");
                    }
                    try {
                        // Removing updates after the first fix means the fence is placed once, at
                        // that position.
                        locationManager.removeUpdates(locationListener);
                    } catch (SecurityException e) {
                        ExternalLogger.ex(mContext, "No permission of Location", e);
                    }
                } else {
                    ExternalLogger.e(mContext, TAG, "Failed to fetch the location");
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                ExternalLogger.e(mContext, TAG, "onProviderDisabled");
            }

            @Override
            public void onProviderEnabled(String provider) {
                ExternalLogger.e(mContext, TAG, "onProviderEnabled");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                ExternalLogger.e(mContext, TAG, "onStatusChanged");
            }
        };
        try {
            try {
                // Without location permission, the SecurityException is logged and no fence is
                // ever placed; other failures, such as a null provider, fall to the outer catch.
                locationManager.requestLocationUpdates(provider, params.getInterval(), 0, locationListener);
            } catch (SecurityException e) {
                ExternalLogger.ex(mContext, "No permission of Location", e);
            }
            ExternalLogger.d(mContext, TAG, "update location info");
        } catch (Exception e) {
            ExternalLogger.d(mContext, TAG, "Unable to start GPS provider. Bad value. " + e.getMessage());
        }
    }

    @Override
    public void addGeofence(GeofenceParams params, final GeofenceEventListener listener) {
        ExternalLogger.d(mContext, TAG, "Start " + TAG);
        this.params = params;
        this.eventListener = listener;
        // fenceId must be set before setUp, because setUp writes it into the PendingIntent's
        // fenceToken.
        fenceId = params.getId();
        setUp();
    }

    /**
     * Tears down in this order: the alert and client, the receiver, the remove callback, and the
     * location updates. It then resets locating so the next addGeofence can place a fence, and a
     * repeat call skips the client and receiver steps.
     */
    public void removeGeofence(String type) {

        if (locationClient != null) {
            // The alert is removed before the client is destroyed, and the client is then nulled
            // so that addFenceAt and any later removal skip it.
            locationClient.removeGeoFenceAlert(mPendingIntent, fenceId);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (geofenceReceiver != null && state == 1) {
            // state drops to 0 before the unregister call, so even a failed unregister is not
            // tried again by later calls.
            state = 0;
            try {
                mContext.unregisterReceiver(geofenceReceiver);
            } catch (Exception e) {
                ExternalLogger.e(mContext, "Repeat to unregister the receiver ");
            }
        }
        if (null != removeListener) {
            removeListener.onRemoved(params);
            // The callback is cleared after one call, so it fires only for the first removal.
            removeListener = null;
        }
        if (locationListener != null) {
            ExternalLogger.d(mContext, TAG, " 2011");
            try {
                // This also covers removal before any fix arrived, while the listener is still
                // registered.
                locationManager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                ExternalLogger.ex(mContext, "No permission of Location", e);
            }
        }
        locating = false;
        ExternalLogger.d(mContext, TAG, " 2012");
    }

    @Override
    public void stopAll() {
        ExternalLogger.d(mContext, TAG, "stopAllGF");
        removeGeofence("");
    }

    @Override
    public GeofenceParams createParams() {
        return new GeofenceParamsImpl();
    }

}

/*
 * Turns geofence exits into activity reports. startGeofence places one fence on the connection's
 * GeofenceManager, with a random id, a 30-minute expiration and the caller's interval, plus a
 * listener that holds the PendingIntent. On exit, the listener takes the speed of the location,
 * ActivityDetector classifies it, and the type code is sent through that PendingIntent. With a
 * non-null PendingIntent, stopGeofence tells the manager to stop all its fences.
 */
package com.zalveria.android.ubi.recognition.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.recognition.ActivityResult;
import com.zalveria.android.ubi.recognition.GeofenceHandler;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.android.ubi.recognition.geofence.detector.ActivityDetector;
import com.zalveria.android.ubi.recognition.manager.GeofenceEventListener;
import com.zalveria.android.ubi.recognition.manager.GeofenceManager;
import com.zalveria.android.ubi.recognition.manager.GeofenceParams;
import com.zalveria.android.ubi.settings.SettingsUtils;
import com.zalveria.telematics.utilities.ExternalLogger;

import java.util.UUID;

public class ActivityGeofenceHandler implements GeofenceHandler {

    private static final String TAG = ActivityGeofenceHandler.class.getSimpleName();
    private Context mContext;
    private SpeedReceiver receiver;

    public ActivityGeofenceHandler(Context context) {
        mContext = context;
    }

    /**
     * The manager receives this listener with each fence, and it keeps the PendingIntent that the
     * detected activity is sent to.
     */
    private class GeofenceEventHandler implements GeofenceEventListener {

        private PendingIntent mPendingIntent;

        public GeofenceEventHandler(PendingIntent pi) {
            mPendingIntent = pi;
        }

        @Override
        public boolean onEnter(GeofenceParams fence, Location location) {
            // Entering the fence reports nothing, and GeofenceManagerImpl ignores this return
            // value.
            return true;
        }

        @Override
        public boolean onExit(GeofenceParams fence, Location location) {
            /*** Get the Speed ***/
            ExternalLogger.d(mContext, TAG, "geofence onExit . ");
            double speed = location.getSpeed();
            // sendActivity always returns true, so GeofenceManagerImpl removes the fence after
            // every exit.
            return sendActivity(mPendingIntent, speed);
        }
    }

    private class SpeedReceiver extends BroadcastReceiver {
        ActivityGeofenceHandler handler;
        private PendingIntent mPendingIntent;

        @Override
        public void onReceive(Context context, Intent intent) {
            ExternalLogger.d(handler.mContext, TAG, "Cell location is changed");
            // The speed arrives as an int extra that defaults to 0, and is widened to double.
            double speed = intent.getIntExtra("speed", 0);
            handler.sendActivity(mPendingIntent, speed);
        }

    }

    /**
     * Puts the speed in a bundle under "SPEED", classifies it with ActivityDetector, and sends
     * only the type code under "geofence-detected-activity-type". For example, a speed above the
     * vehicle setting sends type 0.
     */
    private boolean sendActivity(PendingIntent mPendingIntent, double speed) {
        Bundle data = new Bundle();
        data.putDouble("SPEED", speed);
        ActivityResult result = ActivityDetector.recognize(mContext, data);
        ExternalLogger.d(mContext, TAG, "the activity type is " + ActivityTypes.getActivityName(result.getType()));
        ExternalLogger.d(mContext, TAG, "the activity name is " + result.getName());

        try {
            Intent activityIntent = new Intent();
            activityIntent.putExtra("geofence-detected-activity-type", result.getType());
            // The request code is 0, and the extra in activityIntent is filled into the
            // PendingIntent's own intent when it is sent.
            mPendingIntent.send(mContext, 0, activityIntent);
            ExternalLogger.d(mContext, TAG, "the activity type had been send by the pendingIntent");
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is only printed, and the method still returns true, so the
            // fence is removed anyway.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void startGeofence(LocationConnection connection, long interval, PendingIntent pi) {
        Object src = connection.getLocationSource();
        ExternalLogger.d(mContext, TAG, "4061");

        // Only a GeofenceManager source gets a fence, and any other source produces just the two
        // log lines.
        if (src != null && src instanceof GeofenceManager) {
            GeofenceManager manager = (GeofenceManager) src;
            GeofenceParams params = manager.createParams();

            // A random UUID with its dashes removed gives a 32-character hex id, which the manager
            // later compares with each alert's token.
            params.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            params.setRadius(SettingsUtils.getMaxSpeed(mContext));
            // Set the expiration time as 30 mins
            params.setExpiration(1800000L);
            params.setInterval(interval);
            manager.addGeofence(params, new GeofenceEventHandler(pi));
        }

        ExternalLogger.d(mContext, TAG, " 2009");
    }

    @Override
    public void stopGeofence(LocationConnection connection, PendingIntent pi) {
        Object src = connection.getLocationSource();

        // A non-null PendingIntent stops every fence on the manager, and only a null one reaches
        // the receiver branch.
        if (pi != null) {
            if (src != null && src instanceof GeofenceManager) {
                GeofenceManager manager = (GeofenceManager) src;
                manager.stopAll();
            }
        } else if (receiver != null) {
            mContext.getApplicationContext().unregisterReceiver(receiver);
        }

        ExternalLogger.d(mContext, TAG, "4060 ");
    }
}

/*
 * A LocationConnection with no real remote link: the constructor builds a GeofenceManagerImpl as
 * the location source, an ActivityGeofenceHandler, and a ConnectionObserver wired back to this
 * object. connect and disconnect only flip a flag and call the observer synchronously, so connect
 * starts a geofence at once and disconnect stops it at once.
 */
package com.zalveria.android.ubi.recognition.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.zalveria.android.ubi.recognition.ConnectionEvents;
import com.zalveria.android.ubi.recognition.GeofenceHandler;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.android.ubi.recognition.manager.GeofenceFactory;
import com.zalveria.android.ubi.recognition.manager.GeofenceManager;
import com.zalveria.telematics.utilities.ExternalLogger;

public class GeofenceConnection implements LocationConnection {
    private static final String TAG = GeofenceConnection.class.getName();

    private ConnectionEvents callbacks;
    private GeofenceHandler handler;
    private GeofenceManager source;
    private Context mContext;
    private boolean connected;
    private PendingIntent mPendingIntent;

    public GeofenceConnection(Context context, PendingIntent pi) {
        connected = false;
        mContext = context;
        mPendingIntent = pi;
        source = GeofenceFactory.create(mContext);
        handler = new ActivityGeofenceHandler(mContext);
        callbacks = new ConnectionObserver(mContext, this);
    }


    @Override
    public void connect() {
        ExternalLogger.d(mContext, TAG, "4062");

        if (callbacks != null) {
            Bundle bundle = new Bundle();
            // The flag is set before onConnected, so anything the observer triggers already sees
            // isConnected() as true.
            connected = true;
            callbacks.onConnected(bundle);
            ExternalLogger.d(mContext, TAG, "4062");
        }
    }

    @Override
    public void disconnect() {
        if (callbacks != null) {
            // The observer runs before the flag is cleared, because ConnectionObserver stops the
            // fence only while isConnected() is still true.
            callbacks.onConnectionSuspended(0);
            connected = false;
        }
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public GeofenceHandler getGeofenceHandler() {
        return this.handler;
    }

    @Override
    public Object getLocationSource() {
        return this.source;
    }

    @Override
    public PendingIntent getPendingIntent() {
        return this.mPendingIntent;
    }

}

/*
 * Passes connection lifecycle events to the connection's geofence handler. A connect starts a
 * fence, and a suspension stops it only while the connection still reports connected. Each
 * callback is also logged with a running call number.
 */
package com.zalveria.android.ubi.recognition.geofence;

import android.content.Context;
import android.os.Bundle;

import com.zalveria.android.ubi.recognition.ConnectionEvents;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.telematics.utilities.ExternalLogger;

public class ConnectionObserver implements ConnectionEvents {
    private static final String TAG = ConnectionObserver.class.getName();

    private LocationConnection connection;
    private Context mContext;
    private static int callCount = 0;

    /**
     * The counter is static, so numbering runs across all instances; the seventh call logs "0007
     * ConnectionObserver: onConnected".
     */
    static void logCall(Context context, Class clazz, String methodName) {
        callCount++;
        ExternalLogger.v(context, TAG, String.format("%04d  %s: %s", callCount, clazz.getSimpleName(), methodName));
    }

    static void logCall(Context context, Object obj, String methodName) {
        Class clazz = obj.getClass();
        logCall(context, clazz, methodName);
    }

    public ConnectionObserver(Context context, LocationConnection connection) {
        mContext = context;
        this.connection = connection;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        logCall(mContext, this, "onConnected");
        ExternalLogger.d(mContext, TAG, "4058");
        // The 30000 ms value becomes the fence's interval, which GeofenceManagerImpl uses as the
        // minimum time between location updates.
        connection.getGeofenceHandler().startGeofence(connection, 30*1000, connection.getPendingIntent());
    }

    @Override
    public void onConnectionSuspended(int i) {
        logCall(mContext, this, "onConnectionSuspended");
        if (connection.isConnected()) {
            connection.getGeofenceHandler().stopGeofence(connection, connection.getPendingIntent());
            ExternalLogger.d(mContext, TAG, "4059 ");
        }
    }

}

/*
 * Picks the LocationConnection implementation from the state stored by ActivityTypes. State 1
 * yields a GoogleRecognitionClient, while state 0 and every other value yield a
 * GeofenceConnection.
 */
package com.zalveria.android.ubi.recognition;

import android.app.PendingIntent;
import android.content.Context;

import com.zalveria.android.ubi.autostart.ActivityTypes;
import com.zalveria.android.ubi.recognition.geofence.GeofenceConnection;
import com.zalveria.android.ubi.activityrecognition.GoogleRecognitionClient;

public class ConnectionFactory {
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    public static LocationConnection create(Context context, PendingIntent pi) {
        LocationConnection connect;
        int state = ActivityTypes.getState(context);
        switch (state) {
            // Select the connection type for the stored state
            case 0:
                connect = new GeofenceConnection(context, pi);
                break;
            case 1:
                connect = new GoogleRecognitionClient(context, pi);
                break;
            // An unexpected state still gets the geofence connection instead of failing.
            default:
                connect = new GeofenceConnection(context, pi);
                break;
        }
        return connect;
    }
}

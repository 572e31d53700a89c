/*
 * Owns a GoogleApiClient set up for the ActivityRecognition API and exposes it through the
 * LocationConnection interface. The constructor wires an ActivityRecognitionRequester as the
 * handler and an ActivityRecognitionConnector as the connection listener, passing this object to
 * the connector. Because connect() is asynchronous, starting updates happens later in the
 * connector's onConnected, through getGeofenceHandler, getLocationSource and getPendingIntent.
 * disconnect removes updates for the same PendingIntent before dropping the connection.
 */
package com.zalveria.android.ubi.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;

import com.zalveria.android.ubi.recognition.ConnectionEvents;
import com.zalveria.android.ubi.recognition.GeofenceHandler;
import com.zalveria.android.ubi.recognition.LocationConnection;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

public class GoogleRecognitionClient implements LocationConnection {

    private Context mContext;

    private GoogleApiClient apiClient;
    private PendingIntent mPendingIntent;
    private GeofenceHandler updater;
    private ConnectionEvents callbacks;

    public GoogleRecognitionClient(Context context, PendingIntent pendingIntent) {
        mContext = context;
        mPendingIntent = pendingIntent;
        updater = new ActivityRecognitionRequester(context);
        // callbacks is typed as ConnectionEvents but cast to both GoogleApiClient listener
        // interfaces below, which works because ActivityRecognitionConnector implements all three.
        callbacks = new ActivityRecognitionConnector(context, this);
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) callbacks)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) callbacks)
                .build();
    }

    @Override
    public void connect() {
        ExternalLogger.d(mContext, "GoogleApiClientImpl", "connecting activity recognition client...");
        // apiClient.connect() only starts the connection; the following log line means a request
        // was made, and readiness is signalled later through onConnected.
        if (!apiClient.isConnected()) {
            apiClient.connect();
            ExternalLogger.d(mContext,"GoogleApiClientImpl", "connected activity recognition client...");
        }
    }

    @Override
    public void disconnect() {
        ExternalLogger.d(mContext,"GoogleApiClientImpl", "disconnect");
        // Updates can only be removed on a connected client, so a client still connecting is just
        // disconnected and an idle one is left alone.
        if (apiClient.isConnected()) {
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(apiClient, mPendingIntent);
            apiClient.disconnect();
        } else if (apiClient.isConnecting()) {
            apiClient.disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        return apiClient.isConnected();
    }

    @Override
    public GeofenceHandler getGeofenceHandler() {
        return updater;
    }

    /**
     * Returned as Object; ActivityRecognitionRequester casts it back to GoogleApiClient.
     */
    @Override
    public Object getLocationSource() {
        return apiClient;
    }

    @Override
    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }
}

package com.zalveria.android.ubi.recognition;

import android.os.Bundle;

/**
 * Callbacks a LocationConnection fires when it connects or is suspended.
 */
public interface ConnectionEvents {

    /**
     * Called when Location Connection is connected.
     */
    void onConnected(Bundle connectionHint);

    /**
     * Called when the client is temporarily in a disconnected state.
     */
    void onConnectionSuspended(int i);
}

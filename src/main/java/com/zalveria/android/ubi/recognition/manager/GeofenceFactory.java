/*
 * Supplies the GeofenceManager for GeofenceConnection; each call builds a new GeofenceManagerImpl
 * bound to the given context.
 */
package com.zalveria.android.ubi.recognition.manager;

import android.content.Context;

import com.zalveria.android.ubi.recognition.manager.impl.GeofenceManagerImpl;

public class GeofenceFactory {

    public static GeofenceManager create(Context context) {
        GeofenceManager manager;
        manager = new GeofenceManagerImpl(context);
        return manager;
    }

}

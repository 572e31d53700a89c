/*
 * Concrete subclass that createParams returns; it adds nothing to GeofenceParams.
 */
package com.zalveria.android.ubi.recognition.manager.impl;

import com.zalveria.android.ubi.recognition.manager.GeofenceParams;

public class GeofenceParamsImpl extends GeofenceParams {
    public GeofenceParamsImpl() {
        super();
    }
}

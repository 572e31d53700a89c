/*
 * An immutable, Serializable coordinate pair used by the polyline codec. The constructor checks no
 * range, so any double is kept as given.
 */
package com.zalveria.telematics.utilities.maps;

import java.io.Serializable;

/**
 * A point given by latitude and longitude in degrees.
 */
public class WLatLngBase implements Serializable
{
    public final double latitude;
    public final double longitude;

    public WLatLngBase(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

/*
 * An immutable, Serializable pairing of a route position with a pulse id. Both fields are set once
 * in the constructor and have no getters here.
 */
package com.zalveria.telematics.utilities.maps;

import java.io.Serializable;

/**
 * A point of a journey's route and the id of the pulse it came from (-1 when decoded from a
 * polyline).
 */
public class WRoutePointBase implements Serializable
{
    private final long id;
    private final WLatLngBase position;

    public WRoutePointBase(long id, WLatLngBase position)
    {
        this.id = id;
        this.position = position;
    }
}

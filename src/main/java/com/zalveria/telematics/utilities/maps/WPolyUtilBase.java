/*
 * decode and encode are inverses, built on decodeValue and encodeValue. Coordinates are rounded to
 * whole 1e-5 degrees, so a round trip can move a point by up to half of that.
 */
package com.zalveria.telematics.utilities.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoded polyline format: each coordinate in 1e-5 degrees, as the difference to the previous
 * point, in 5 bit chunks offset by 63.
 */
public class WPolyUtilBase
{
    private WPolyUtilBase()
    {

    }

    public static List<WLatLngBase> decode(String encodedPath)
    {
        List<WLatLngBase> path = new ArrayList<WLatLngBase>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each point consumes two values, the latitude delta and then the longitude delta. A
        // string that ends in the middle of a value makes charAt throw
        // StringIndexOutOfBoundsException.
        while (index < encodedPath.length())
        {
            int[] next = decodeValue(encodedPath, index);
            // Running sums turn the deltas back into absolute values in 1e-5 degrees.
            lat += next[0];
            next = decodeValue(encodedPath, next[1]);
            lng += next[0];
            index = next[1];
            path.add(new WLatLngBase(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }

    public static String encode(List<WLatLngBase> path)
    {
        long lastLat = 0;
        long lastLng = 0;
        StringBuffer result = new StringBuffer();
        for (WLatLngBase point : path)
        {
            // Rounds to whole 1e-5 degrees: 38.123456 becomes 3812346.
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            // Example: starting from 0,0, the point (0.00001, -0.00001) has deltas 1 and -1, which
            // encode as "A@".
            encodeValue(lat - lastLat, result);
            encodeValue(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    /** The value at index and the index after it. */
    private static int[] decodeValue(String encoded, int index)
    {
        int result = 0;
        int shift = 0;
        int b;
        do
        {
            // Subtracting 63 recovers the chunk. A set 0x20 bit means more chunks follow, and the
            // low five bits are added least significant first.
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        }
        while (b >= 0x20);
        // The lowest bit carries the sign: 200 decodes to 100, and 1 decodes to ~0, which is -1.
        return new int[] {(result & 1) != 0 ? ~(result >> 1) : (result >> 1), index};
    }

    private static void encodeValue(long value, StringBuffer result)
    {
        // Zigzag step: 100 becomes 200 and -1 becomes ~(-2) = 1, so small magnitudes of either
        // sign stay short.
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20)
        {
            // Example: 200 gives chunk 8 plus the continuation bit, so 40 + 63 = 'g', then 6 + 63
            // = 'E'; so 100 encodes as "gE".
            result.append(Character.toChars((int) ((0x20 | (value & 0x1f)) + 63)));
            value >>= 5;
        }
        result.append(Character.toChars((int) (value + 63)));
    }
}

/*
 * Static numeric helpers that share one Random instance. The two rounding methods feed
 * RoundDoubleThreshold, which turns a value into display text.
 */
package com.zalveria.telematics.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class MathUtils
{
    private static final Random random = new Random();

    private MathUtils()
    {

    }

    /**
     * Random integer from min to max, both included.
     */
    public static int GetRandomInteger(int min, int max)
    {
        // Example: min 3, max 5 gives nextInt(3), which is 0 to 2, so the result is 3 to 5. A max
        // below min makes the bound non-positive, and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double RoundDouble(double value, int places)
    {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
        // below that, rounds to 2.67, not 2.68.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds to a whole number.
     */
    public static long RoundDouble(double value)
    {
        // Math.round rounds halves toward positive infinity: 2.5 gives 3, and -2.5 gives -2.
        return Math.round(value);
    }

    /**
     * Values below the threshold keep the given number of decimal places, others are rounded to
     * a whole number.
     */
    public static String RoundDoubleThreshold(double value, double threshold, int places)
    {
        // Example with threshold 10 and places 1: 3.456 gives "3.5", and 12.7 gives "13".
        if (value < threshold)
        {
            return String.valueOf(RoundDouble(value, places));
        }
        return String.valueOf(RoundDouble(value));
    }
}

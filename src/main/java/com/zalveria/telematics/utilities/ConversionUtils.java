/*
 * Unit conversions for distance, speed and fuel economy, a mapping from a speed to a discrete
 * limit in mph, and formatting and parsing of epoch milliseconds as text. Each conversion pair
 * uses one constant, multiplying one way and dividing the other, so the pair round-trips. The
 * parsing methods log failures and return -1 instead of throwing.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConversionUtils
{
    private static final String TAG = ConversionUtils.class.getSimpleName();

    /**
     * Both patterns end in Z, giving a numeric offset such as +0000 in UTC; LOCAL_FORMAT is the
     * same pattern, so local strings differ only in the time zone applied.
     */
    public static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static double MetersToFeet(double meters)
    {
        return (meters * 3.2808399);
    }

    public static double MetersToMiles(double meters)
    {
        return (meters * 0.000621371192);
    }

    public static double FeetToMeters(double feet)
    {
        return (feet /3.2808399);
    }

    public static double MilesToMeters(double miles)
    {
        return (miles / 0.000621371192);
    }

    public static double MPSToKPH(double mps) { return (mps * 3.600000); }

    public static double MPSToMPH(double mps) { return (mps * 2.2369363); }

    public static double KPHToMPS(double kph)
    {
        return (kph / 3.600000);
    }

    public static double MPHToMPS(double mph)
    {
        return (mph / 2.2369363);
    }

    public static double MPHToKPH(double mph) { return (mph / 0.621371); }

    public static double KPHToMPH(double kph) { return (kph * 0.621371); }

    // Fuel consumption conversion between kilometres per litre and miles per gallon
    public static double KMLtoMPG(double val)
    {
        return (val * 2.8248093627967);
    }

    public static double MPGToKML(double val)
    {
        return (val / 2.8248093627967);
    }

    public static double MPSLimitToMPHLimit(double speed)
    {
        // speed passed in is meters per second
        // return value is rounded up to a multple of 10 which discrete speed limits can be set too
        double speedLimit_mph;

        // The thresholds sit near the mph midpoints: 11.1 m/s is about 24.8 mph, so 13 m/s (about
        // 29 mph) lands in the second band and gives 30, anything from 29.1 m/s up gives 70, and
        // anything below 11.1, negatives included, gives 20.
        if (speed < 11.1)
        {
            speedLimit_mph = 20;
        }
        else if (speed >= 11.1 && speed < 15.6)
        {
            speedLimit_mph = 30;
        }
        else if (speed >= 15.6 && speed < 20.1)
        {
            speedLimit_mph = 40;
        }
        else if (speed >= 20.1 && speed < 24.8)
        {
            speedLimit_mph = 50;
        }
        else if (speed >= 24.8 && speed < 29.1)
        {
            speedLimit_mph = 60;
        }
        else
        {
            speedLimit_mph = 70;
        }

        return speedLimit_mph;
    }

    public static String EpochToUtc(long epochTime)
    {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");

        SimpleDateFormat dateFormat = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        dateFormat.setTimeZone(timeZone);

        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        return (dateFormat.format(epochTime));
    }

    public static long UTCToEpoch(Context context, String dateUTC, String usedFormat)
    {
        Date date = null;

        // usedFormat must match dateUTC; the text is read as UTC unless the pattern itself parses
        // an offset, and a mismatch gives -1 after logging.
        SimpleDateFormat dateFormat = new SimpleDateFormat(usedFormat, Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(timeZone);

        try
        {
            date = dateFormat.parse(dateUTC);
        }
        catch (ParseException e)
        {
            ExternalLogger.e (context, TAG, "Error parsing UTC String: " + dateUTC );
            e.printStackTrace();
        }

        if (date != null)
        {
            return (date.getTime());
        }
        else
        {
            return -1;
        }
    }
    
    public static long timeToLong(Context context, String dateUTC, String usedFormat)
    {
        Date date = null;

        // Unlike UTCToEpoch, this uses the device's default locale and time zone, so the same
        // string gives different epochs on devices set to different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat(usedFormat);
        
        try
        {
            date = dateFormat.parse(dateUTC);
        }
        catch (ParseException e)
        {
            ExternalLogger.e (context, TAG, "Error parsing UTC String: " + dateUTC );
            e.printStackTrace();
        }

        if (date != null)
        {
            return (date.getTime());
        }
        else
        {
            return -1;
        }
    }

    public static String EpochToLocalTime(long epochTime, TimeZone timeZone)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(LOCAL_FORMAT, Locale.US);
        dateFormat.setTimeZone(timeZone);

        return (dateFormat.format(epochTime));
    }

    public static String SecondsToHMSString(long seconds)
    {
        // For 3725 seconds: 1 hour, 125 % 3600 / 60 gives 2 minutes, 5 seconds, so "01:02:05";
        // hours are not capped, so 360000 seconds gives "100:00:00".
        int hours = (int) (seconds / 3600);
        int minutes = (int) (seconds %3600) / 60;
        int secs = (int) (seconds % 60);

        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(secs);
    }

    private static String padTwoDigits(int number)
    {
        String paddedDigitString;

        // Values 0 to 9 get a leading zero; larger values are returned unchanged.
        if (number == 0)
        {
            paddedDigitString = "00";
        }
        else if (number / 10 == 0)
        {
            // prepend a zero to a single-digit number
            paddedDigitString = "0" + number;
        }
        else
        {
            // already two or more digits, no padding needed
            paddedDigitString = String.valueOf(number);
        }

        return paddedDigitString;
    }

}

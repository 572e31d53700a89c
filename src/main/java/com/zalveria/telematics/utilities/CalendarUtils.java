/*
 * Date helpers: one counts whole years elapsed since a birth date, giving -1 for a future or
 * unusable date, and one picks a random time of day that lies after the moment of the call.
 */
package com.zalveria.telematics.utilities;

import java.util.Calendar;

public class CalendarUtils
{
    public static int GetAgeInYears(Calendar dateOfBirth)
    {
        // -1 is the result both for a birth date in the future and for any exception, such as a
        // null argument.
        int retVal = -1;

        //Sanity checks to ensure we exit early if the DOB is set after the current date,
        //Also to prevent the app crashing if it cannot perform the above calculation for any other reason
        try
        {
            Calendar dob = (Calendar) dateOfBirth.clone();
            Calendar now = Calendar.getInstance();
            if (dob.after(now))
            {
                return retVal;
            }

            // One is subtracted while this year's birthday is still ahead: a year difference of 24
            // with the birthday later in the current month gives 23.
            int year = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < dob.get(Calendar.MONTH))
            {
                year--;
            }
            else if (now.get(Calendar.MONTH) == dob.get(Calendar.MONTH) &&
                     now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))
            {
                year--;
            }
            retVal = year;
        }
        catch (Exception ex)
        { /* do nothing, return default value */ }

        return retVal;
    }

    public static Calendar GetRandomCalendar(int minHour, int maxHour)
    {
        // The hour comes from MathUtils between minHour and maxHour - 1; milliseconds are never
        // set, so they keep the value of the current instant.
        int hour = MathUtils.GetRandomInteger(minHour, maxHour - 1);
        int minutes = MathUtils.GetRandomInteger(0, 59);
        int seconds = MathUtils.GetRandomInteger(0, 59);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);

        // move to the next day if the chosen time has already passed
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
        {
            calendar.add(Calendar.HOUR, 24);
        }

        return calendar;
    }

}

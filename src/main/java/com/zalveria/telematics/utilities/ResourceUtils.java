/*
 * Static lookups of SDK configuration. The app id and the base URL are resolved at call time, and
 * values set at run time (stored preference, system property) win over the packaged resources.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import com.zalveria.ubi.R;

/**
 * The SDK's fixed settings: names of the app key and app id preferences, the upload key offsets
 * into the assets random1/random2, the sub-score types asked for, the app id and the base URL of
 * the web services.
 */
public class ResourceUtils
{
    /**
     * Preference keys passed to SharedPreferencesUtils.getKey; getAppId reads APP_ID.
     */
    public static String APP_KEY = "APP_KEY";
    public static String APP_ID = "APP_ID";

    /**
     * Offsets of the four 16 byte slices of random1/random2 the upload key is built from.
     */
    public static int[] OFFSET_ARRAY = {5, 29, 17, 42};

    /**
     * Sub-scores requested with a journey: speed, smoothness, night time driving, peak time
     * driving, confidence, call state, reckless events, familiar journey, motorway driving,
     * congestion and total journey.
     */
    public static int[] SUBSCORE_TYPES_ARRAY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * System property that points the web services at another server (a test server).
     */
    public static final String SERVICE_URL_PROPERTY = "ubi.service.url";

    private ResourceUtils()
    {

    }

    /**
     * The app id given to UBIManager.init, or the app_id resource when none was given.
     */
    public static int getAppId(Context context)
    {
        String appId = SharedPreferencesUtils.getKey(context, APP_ID);
        try
        {
            // A missing or non-decimal stored value makes parseInt throw NumberFormatException
            // (null included), so the packaged app_id is used instead.
            return Integer.parseInt(appId);
        }
        catch (NumberFormatException e)
        {
            return context.getResources().getInteger(R.integer.app_id);
        }
    }

    /**
     * The web services' base URL: the system property {@link #SERVICE_URL_PROPERTY} when set,
     * else the webservice_url resource.
     */
    public static String getServiceBaseUrl(Context context)
    {
        // The resource string is read on every call, even when the property is set, because it is
        // evaluated as the default argument.
        return System.getProperty(SERVICE_URL_PROPERTY, context.getString(R.string.webservice_url));
    }
}

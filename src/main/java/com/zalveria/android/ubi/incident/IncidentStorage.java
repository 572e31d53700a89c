/*
 * Updates single columns of incident rows through the provider and works out where each incident's
 * files live in the external cache. Both setters limit the update to rows whose column a equals
 * the incident id and whose column j equals the active user id. They return true when at least one
 * row changed.
 */
package com.zalveria.android.ubi.incident;

import android.content.ContentValues;
import android.content.Context;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.VanguardProvider;

import java.io.File;

public class IncidentStorage
{
    public static boolean setIncidentStatus(Context context,
                                            long id,
                                            int status)
    {
        ContentValues incidentUpdate = new ContentValues();
        incidentUpdate.put("g", status);

        // For id 42 and active user 7 this builds "a = 42 AND j = 7", so a row that belongs to
        // another user stays unchanged and the method returns false.
        final String where = "a = " + id + " AND j = "
                + UserStore.getActiveUserId(context);

        final int rowsUpdated = new VanguardProvider(context).update(
                VanguardProvider.incidentUri,
                incidentUpdate,
                where,
                null);

        return rowsUpdated > 0;
    }

    public static boolean setIncidentTimestamp(Context context,
                                               long id,
                                               long timestamp)
    {
        ContentValues incidentUpdate = new ContentValues();
        incidentUpdate.put("h", timestamp);

        final String where = "a = "
                + id + " AND j = " + UserStore.getActiveUserId(context);

        final int rowsUpdated = new VanguardProvider(context).update(
                VanguardProvider.incidentUri,
                incidentUpdate,
                where,
                null);

        return rowsUpdated > 0;
    }

    public static boolean deleteArchive(Context context, long id)
    {
        // File.delete removes a directory only when it is empty, so this returns false while any
        // file is still inside it.
        File directory = new File(getIncidentDirectory(context, id));
        return directory.delete();
    }

    public static String getIncidentDirectory(Context context, long id)
    {
        // For id 42 the result is the external cache path followed by /Incident_42.
        return context.getExternalCacheDir().getPath() + File.separator +
                "Incident_" + id;
    }
}

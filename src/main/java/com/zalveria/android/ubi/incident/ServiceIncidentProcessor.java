/*
 * Runs as a started service that moves the active user's incidents through their upload stages.
 * onStartCommand posts a message to a background handler, which loads incidents with status 2, 3
 * or 4. Status 2 is packaged into an encrypted archive and set to 3. Status 3 is handed to the
 * upload service and set to 4. Status 4 is resent once its upload started more than 600000 ms ago.
 * Upload results come back through resultReceiver to onReceiveResult, which sets status 5, or 3
 * again, and drops the id from pendingIncidentIds. The static isProcessing flag blocks a new pass
 * until notifyProcessingComplete clears it.
 */
package com.zalveria.android.ubi.incident;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.dataobjects.PlaceRecord;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.sqlite.IncidentTableHelper;
import com.zalveria.android.ubi.upload.SendHttpFileAsyncTask;
import com.zalveria.telematics.utilities.CompressEncryptUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.FileUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.WunelliResultReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceIncidentProcessor
        extends Service
        implements WunelliResultReceiver.IWunelliResultReceiver
{
    public static final String CLASS_TAG = ServiceIncidentProcessor.class.getName();

    /**
     * Registered with this service as its receiver in onCreate, and put into every upload intent
     * under b.
     */
    private WunelliResultReceiver resultReceiver;
    private ProcessorHandler handler;
    private Looper looper;

    /**
     * Holds the ids loaded by the latest pass. onReceiveResult removes each id that reports back
     * and ends processing when the list is empty. A new list replaces it at the start of each
     * pass.
     */
    private ArrayList<Long> pendingIncidentIds;

    /**
     * Static, so every instance of the service in the process shares it. It is set when a pass
     * starts and cleared only in notifyProcessingComplete.
     */
    private static boolean isProcessing = false;

    /**
     * Statuses other than 2, 3 and 4 match no case and get no action. The query in
     * processPendingIncidents loads only those three.
     */
    private void processIncident(PlaceRecord incident)
    {
        ExternalLogger.v(this, CLASS_TAG, "Processing incident " + incident.getId());

        switch (incident.getStatus())
        {
            case 2:
                // An IOException here is logged and the incident stays at status 2, so the next
                // pass packages it again.
                try
                {
                    packageIncident(incident);
                }
                catch (IOException e)
                {
                    ExternalLogger.ex(this, "Failed to process incident", e);
                }
                break;

            case 3:
                uploadIncident(incident);
                break;

            case 4:
                // uploadIncident writes the timestamp when an upload starts, and a null timestamp
                // column loads as 0, so such an incident always counts as stale. A timestamp
                // 660000 ms old gives 660000 > 600000, and the upload is restarted.
                if((System.currentTimeMillis() - incident.getTimestamp()) > 600000L)
                {
                    ExternalLogger.d(this, CLASS_TAG, "Incident ID " + incident.getId()
                            + " status: INCIDENT_SENDING. Has been uploading now for greater " +
                            "than 600000ms. Resubmitting incident...");
                    uploadIncident(incident);
                }
                else
                {
                    ExternalLogger.v(this, CLASS_TAG, "Incident ID " + incident.getId()
                            + " status: INCIDENT_SENDING. Upload "
                            + "is already in progress...");
                }
                break;
        }
    }

    /**
     * Sends incident_processing_complete through the local broadcast manager and clears
     * isProcessing so a later start can begin a new pass. It then stops the service.
     */
    private void notifyProcessingComplete()
    {
        ExternalLogger.v(this, CLASS_TAG, "Incident processing complete");
        Intent incidentIntent = new Intent("incident_processing_complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(incidentIntent);
        isProcessing = false;
        stopSelf();
    }

    /**
     * Builds a PlaceRecord for each of the active user's incidents with status 2 to 4, in _id
     * order. It records their ids as pending, dispatches each one and then reports completion. It
     * does nothing while a pass is marked running.
     */
    private void processPendingIncidents()
    {
        if(!isProcessing)
        {
            ExternalLogger.v(this, CLASS_TAG, "Incident processing started");
            isProcessing = true;

            pendingIncidentIds = new ArrayList<Long>();

            VanguardProvider provider = new VanguardProvider(this);

            // Incidents of the active user with a status from 2 up to 4
            Cursor incidentsCursor = provider.query(VanguardProvider.incidentUri,
                    IncidentTableHelper.columns,
                    "g >= 2 and g < 5 and j = "
                            + UserStore.getActiveUserId(this),
                    null,
                    "_id ASC");

            List<PlaceRecord> incidents = new ArrayList<PlaceRecord>();

            if(incidentsCursor != null)
            {
                while(incidentsCursor.moveToNext())
                {
                    PlaceRecord incident = new PlaceRecord();

                    incident.setId(incidentsCursor.getLong(incidentsCursor.getColumnIndex("a")));

                    incident.setStatus(incidentsCursor.getInt(incidentsCursor.getColumnIndex("g")));

                    incident.setName(incidentsCursor.getString(incidentsCursor.getColumnIndex("b")));

                    incident.setCode(incidentsCursor.getString(incidentsCursor.getColumnIndex("c")));

                    incident.setLabel(incidentsCursor.getString(incidentsCursor.getColumnIndex("f")));

                    // A null latitude or longitude column loads as 255.0 instead of 0.
                    incident.setLatitude(incidentsCursor.isNull(incidentsCursor.getColumnIndex("d")) ?
                            255.0 :
                            incidentsCursor.getDouble(incidentsCursor.getColumnIndex("d")));

                    incident.setLongitude(incidentsCursor.isNull(incidentsCursor
                                    .getColumnIndex("e")) ?
                            255.0 :
                            incidentsCursor.getDouble(incidentsCursor.getColumnIndex("e")));

                    incident.setAddress(incidentsCursor.getString(
                            incidentsCursor.getColumnIndex("k")));

                    incident.setCreatedTime(incidentsCursor.getLong(
                            incidentsCursor.getColumnIndex("l")));

                    incident.setVersion(incidentsCursor.getInt(
                            incidentsCursor.getColumnIndex("i")));

                    incident.setTimestamp(incidentsCursor.isNull(incidentsCursor
                            .getColumnIndex("h")) ?
                            0L : incidentsCursor.getLong(incidentsCursor.getColumnIndex("h")));

                    incidents.add(incident);
                    pendingIncidentIds.add(incident.getId());
                }

                incidentsCursor.close();
            }

            // With no matching rows, completion is broadcast and the service stops at once.
            if(incidents.isEmpty())
            {
                ExternalLogger.v(this, CLASS_TAG, "No incidents to process");
                notifyProcessingComplete();
            }
            else
            {
                ExternalLogger.d(this, CLASS_TAG, "Incident processing found "
                        + incidents.size() + " incident(s) to submit");

                for(PlaceRecord incident : incidents)
                {
                    processIncident(incident);
                }
                // Called as soon as every incident has been dispatched, without waiting for the
                // upload results that onReceiveResult handles.
                notifyProcessingComplete();
            }
        }
    }

    /**
     * Leaves the incident directory holding only the encrypted zip. Old .tmp files are removed,
     * the label and a metadata file are written, and every file in the directory is archived. All
     * other files are then deleted before the status becomes 3 and the upload starts.
     */
    private void packageIncident(PlaceRecord incident) throws IOException
    {
        final String incidentDirectory =
                IncidentStorage.getIncidentDirectory(this, incident.getId());

        File carrierFile;

        final File incidentDirectoryFile = new File(incidentDirectory);

        FileUtils.deleteFilesWithExtensions(incidentDirectoryFile, new String[] {".tmp"}, true);

        carrierFile = new File(incidentDirectory + File.separator + "freetext.txt");
        org.apache.commons.io.FileUtils.writeStringToFile(carrierFile, incident.getLabel());

        carrierFile = new File(incidentDirectory + File.separator + "metadata.txt");
        // Metadata is written as key:value lines. For example, latitude 51.5 and longitude -0.12
        // give the last line latlng:51.5,-0.12, and a null coordinate shows as 255.0.
        org.apache.commons.io.FileUtils.writeStringToFile(carrierFile,
                "notified:" + incident.getCreatedTime() + "\n"
                        + "incidentlocaltime:" + incident.getAddress() + "\n"
                        + "custname:" + incident.getName() + "\n"
                        + "custcontact:" + incident.getCode() + "\n"
                        + "latlng:" + incident.getLatitude() + ","
                        + incident.getLongitude());

        // The directory listing below also picks up freetext.txt and metadata.txt, which were just
        // written.
        ArrayList<File> resourceFiles = new ArrayList<File>();

        // Retrieve the incident's media resources
        resourceFiles.addAll(Arrays.asList(incidentDirectoryFile.listFiles()));

        final int[] uploadKey = ResourceUtils.OFFSET_ARRAY;

        // The archive is built inside the same directory it packs. For id 42 and token T its path
        // ends in Incident_42/Incident_T_42.zip.
        final File archiveFile = new File(getArchivePath(incident.getId()));

        // Compress & encrypt incident resources
        CompressEncryptUtils.archiveFiles(this,
                resourceFiles,
                archiveFile,
                CompressEncryptUtils.getUploadKey(this, uploadKey));

        // Delete all files except the compressed archive
        File[] incidentFiles = incidentDirectoryFile.listFiles();

        // Paths are compared as strings, so only the file at exactly the archive path is kept.
        for(File incidentFile : incidentFiles)
        {
            if(!incidentFile.getPath().equals(archiveFile.getPath()))
            {
                ExternalLogger.v(this,
                        "File " + incidentFile.getPath() + " != "
                                + archiveFile.getPath() + ". Deleting file...");
                incidentFile.delete();
            }
        }

        // Status 3 is written only after the archive exists and the source files are deleted, so
        // an exception earlier in this method leaves the incident at status 2.
        IncidentStorage.setIncidentStatus(this, incident.getId(), 3);

        ExternalLogger.v(this, CLASS_TAG, "Incident " + incident.getId()
                + " has been processed and is ready for upload");

        uploadIncident(incident);
    }

    /**
     * Stamps the current time first, so the 600000 ms check in processIncident measures from this
     * attempt. It then starts SendHttpFileAsyncTask as a service with the archive path, user
     * token, incident id and result receiver, and marks the incident as status 4.
     */
    private void uploadIncident(PlaceRecord incident)
    {
        IncidentStorage.setIncidentTimestamp(this, incident.getId(), System.currentTimeMillis());
        DriverProfile activeUser = UserStore.getActiveUser(this);

        final Intent uploadServiceIntent = new Intent(getBaseContext(),
                SendHttpFileAsyncTask.class);

        uploadServiceIntent.putExtra("a", getArchivePath(incident.getId()));
        uploadServiceIntent.putExtra("d", activeUser.getUserToken());
        uploadServiceIntent.putExtra("c", 3);
        uploadServiceIntent.putExtra("e", incident.getId());
        uploadServiceIntent.putExtra("b", resultReceiver);

        IncidentStorage.setIncidentStatus(this, incident.getId(), 4);

        ExternalLogger.v(this, CLASS_TAG, "Uploading Incident " + incident.getId());
        getBaseContext().startService(uploadServiceIntent);
    }

    private void broadcastFailure(long incidentId, String message)
    {
        Intent incidentIntent = new Intent("incident_processing_incident_failed");
        incidentIntent.putExtra("incident_id", incidentId);
        incidentIntent.putExtra("incident_error_message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(incidentIntent);
    }

    private String getArchivePath(long referenceNumber)
    {
        return IncidentStorage.getIncidentDirectory(this, referenceNumber) + File.separator +
                getArchiveName(referenceNumber);
    }

    /**
     * The name contains the active user's token, so packaging and upload must run while the same
     * user is active, or the upload looks for a different file.
     */
    private String getArchiveName(long referenceNumber)
    {
        return "Incident_" + UserStore.getActiveUser(this).getUserToken() + "_"
                + referenceNumber + ".zip";
    }

    private void broadcastSent(long incidentId)
    {
        Intent incidentIntent = new Intent("incident_processing_incident_sent");
        incidentIntent.putExtra("incident_id", incidentId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(incidentIntent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // new Handler() binds to the calling thread's looper, and onCreate runs on the main
        // thread, so receiver callbacks are posted there. Incident work runs on the background
        // HandlerThread created below.
        resultReceiver = new WunelliResultReceiver(new Handler());
        resultReceiver.setReceiver(this);

        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper  = thread.getLooper();
        handler = new ProcessorHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Ends the background thread's message loop, and any messages still queued are dropped.
        looper.quit();
        super.onDestroy();
    }

    @Override
    public void onReceiveResult(int resultCode,
                                Bundle resultData)
    {
        // Only results with code 34597 whose bundle holds 3 under m are handled, and 3 is also the
        // value put under c in the upload intent. A value of 0 or more under k counts as success,
        // and the incident id is read from n.
        if(resultCode == 34597)
        {
            if(resultData != null &&
                    resultData.getInt("m") == 3)
            {
                boolean result = resultData.getInt("k") >= 0;
                long referenceNumber = resultData.getLong("n");

                if(result)
                {
                    IncidentStorage.setIncidentStatus(this, referenceNumber, 5);
                    broadcastSent(referenceNumber);
                    ExternalLogger.i(this, CLASS_TAG, "Incident ID " + referenceNumber
                            + " successfully sent to server");
                }
                else
                {
                    IncidentStorage.setIncidentStatus(this, referenceNumber, 3);
                    String message = resultData.getString("l");
                    broadcastFailure(referenceNumber, message);
                    ExternalLogger.w(this, CLASS_TAG, "Incident ID " + referenceNumber
                            + " failed to send. Error message: "
                            + message);
                }

                synchronized(pendingIncidentIds)
                {
                    // The long argument is boxed to Long, so remove(Object) is chosen and the id
                    // is removed by value rather than by index.
                    pendingIncidentIds.remove(referenceNumber);
                }

                // Once the last pending id reports back, completion is broadcast and the service
                // stops.
                if(pendingIncidentIds.isEmpty())
                {
                    notifyProcessingComplete();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId)
    {
        // While a pass is marked running, the start request is ignored and no message is posted
        // for its startId.
        if(!isProcessing)
        {
            Message message = handler.obtainMessage();
            message.arg1 = startId;
            handler.sendMessage(message);
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start requests arrive.
        return START_NOT_STICKY;
    }

    /**
     * Runs each pass on the background looper, then calls stopSelf with the message's startId.
     * That call stops the service only if no later start request has arrived.
     */
    private final class ProcessorHandler extends Handler
    {
        public ProcessorHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            processPendingIncidents();
            stopSelf(msg.arg1);
        }
    }
}

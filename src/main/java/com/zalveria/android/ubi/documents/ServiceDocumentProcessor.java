/*
 * Scans document rows whose status is pending or server error, and checks that each one still has
 * its encrypted archive on disk. A row with no archive is removed together with its image file. A
 * row whose archive is present gets its timestamp refreshed. Work is queued from onStartCommand to
 * a background HandlerThread and guarded by a static processing flag. Results from a result
 * receiver move documents to pushed or back to pending, and are announced through local
 * broadcasts. The UserStats objects only carry row columns: BrakeCount is the document type,
 * AccelCount the status, DurationMillis the timestamp, UserId the owner and EventCount the row
 * _id.
 */
package com.zalveria.android.ubi.documents;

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
import com.zalveria.android.ubi.dataobjects.UserStats;
import com.zalveria.android.ubi.provider.VanguardProvider;
import com.zalveria.android.ubi.sqlite.DocumentsTableHelper;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.WunelliResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Verifies pending documents and their archives, and updates their records.
 */
public class ServiceDocumentProcessor extends Service implements WunelliResultReceiver.IWunelliResultReceiver {

  /**
   * Static, so it spans every instance of this service in the process. processPendingDocuments
   * sets it, finishProcessing clears it, and onStartCommand drops new starts while it is set.
   */
  private static boolean processing = false;
  private static final String CLASS_TAG = ServiceDocumentProcessor.class.getName();
  private Looper looper;
  private WunelliResultReceiver resultReceiver;

  /**
   * Filled with the row _id of each document found in a run. onReceiveResult removes ids from it
   * and finishes the run once it is empty.
   */
  private ArrayList<Integer> pendingIds; //List of IDs that are queued to be processed.

  private ProcessorHandler handler;

  /**
   * Broadcasts the ID of a {@link com.zalveria.android.ubi.dataobjects.UserStats} Document after a
   * successful return from the server.
   *
   * @param id The ID of the {@link com.zalveria.android.ubi.dataobjects.UserStats} Document to broadcast.
   */
  private void broadcastDocumentId(int id) {
    // Receivers must register for the same action string and read the id under the same extra key
    // used here.
    Intent intentbroadcastSuccess = new Intent("4014");
    intentbroadcastSuccess.putExtra("4018", id);
    LocalBroadcastManager.getInstance(ServiceDocumentProcessor.this).sendBroadcast(intentbroadcastSuccess);
  }

  /**
   * Processes the Document depending on its current status.
   *
   * @param doc The Document to process.
   */
  private void processDocument(UserStats doc) {

    ExternalLogger.v(this, CLASS_TAG, "4028 " + doc.getEventCount());

    // The query only returns statuses 19 and 20, so these two cases cover every row; any other
    // status would be skipped silently.
    switch (doc.getAccelCount()) {
      case DocumentStorage.DOCUMENT_PENDING_PROCESSING:
        verifyArchive(doc);
        break;
      case DocumentStorage.DOCUMENT_SERVER_ERROR:
        // 600000 ms is ten minutes. A row whose column "e" timestamp was written five minutes ago
        // only logs and waits, while one written eleven minutes ago is checked again.
        if (System.currentTimeMillis() - doc.getDurationMillis() > 600000L) {
          ExternalLogger.d(this, CLASS_TAG,
              "4029 " + doc.getBrakeCount() + "4023600000ms. 4033");

          verifyArchive(doc);
        } else
          ExternalLogger.v(this, CLASS_TAG, "4024 " + doc.getBrakeCount() + " 4025");
        break;
    }
  }


  private void processPendingDocuments() {
    if (!processing) {
      ExternalLogger.v(this, CLASS_TAG, "4019");
      processing = true;
      pendingIds = new ArrayList<Integer>();
      Cursor localCursor;
      VanguardProvider vanguardProvider;
      // Matches status 19 (pending processing) and 20 (server error), leaving 21 (pushed) and
      // everything below 19 alone.
      String selection = "b >= 19 and b < 21";

      vanguardProvider = new VanguardProvider(this);
      localCursor = vanguardProvider.query(VanguardProvider.documentUri, DocumentsTableHelper.columns,
          selection, null,
          "_id ASC");
      List<UserStats> pendingDocuments = new ArrayList<UserStats>();
      if (localCursor != null) {
        while (localCursor.moveToNext()) {
          UserStats userStats = new UserStats();
          userStats.setBrakeCount(
              localCursor.getInt(localCursor.getColumnIndex("a")));
          userStats.setAccelCount(
              localCursor.getInt(localCursor.getColumnIndex("b")));
          userStats.setDurationMillis(
              localCursor.getLong(localCursor.getColumnIndex("e")));
          userStats.setLastUpdateTime(
              localCursor.getLong(localCursor.getColumnIndex("f")));
          userStats.setUserId(localCursor.getInt(localCursor.getColumnIndex("c")));
          // The row _id goes into EventCount, and updateTimestamp, deleteDocument and pendingIds
          // all use it as the record id.
          userStats.setEventCount(localCursor.getInt(localCursor.getColumnIndex("_id")));
          pendingDocuments.add(userStats);
          pendingIds.add(userStats.getEventCount());
        }
        localCursor.close();
      }
      if (pendingDocuments.isEmpty()) {
        ExternalLogger.v(this, CLASS_TAG, "4020");
        finishProcessing();
      } else {
        ExternalLogger.d(this, CLASS_TAG, "4021 " + pendingDocuments.size() + " 4022");
        for (UserStats doc : pendingDocuments) {
          processDocument(doc);
        }

        // Runs straight after the loop, which clears processing and stops the service.
        // onReceiveResult can also reach finishProcessing when pendingIds empties.
        finishProcessing();
      }
    }
  }

  /**
   * Tells listeners the run has ended, clears the processing flag so the next start is accepted,
   * and stops the service.
   */
  private void finishProcessing() {
    ExternalLogger.v(this, CLASS_TAG, "4030");
    Intent intentbroadcastHandled = new Intent("4016");
    LocalBroadcastManager.getInstance(ServiceDocumentProcessor.this).sendBroadcast(intentbroadcastHandled);
    processing = false;
    stopSelf();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // new Handler() binds to the looper of the thread running onCreate, so results are delivered
    // there rather than on the worker thread.
    resultReceiver = new WunelliResultReceiver(new Handler());
    resultReceiver.setReceiver(this);

    // The background-priority thread runs the provider queries and file checks off the thread that
    // calls onStartCommand.
    HandlerThread thread =
        new HandlerThread(
            "ServiceStartArguments",
            Process.THREAD_PRIORITY_BACKGROUND);

    thread.start();
    looper = thread.getLooper();
    handler = new ProcessorHandler(looper);
  }

  @Override
  public void onDestroy() {
    // Ends the worker thread's loop; messages still queued are not handled.
    looper.quit();
    super.onDestroy();
  }

  @Override
  public void onReceiveResult(int resultCode, Bundle resultData) {
    switch (resultCode) {
      case 34597:
        if (resultData != null) {
          int command = resultData.getInt("m");
          switch (command) {
            case 2:
              int docId = (int) resultData.getLong("n");
              int failureCount = resultData.getInt("k");
              // A non-negative count counts as success. For example, 0 marks the document pushed
              // (21), while -1 resets it to pending (19) and sends the "l" message in a failure
              // broadcast.
              boolean success = failureCount >= 0;

              if (success) {
                DocumentStorage.updateStatus(this, docId, DocumentStorage.DOCUMENT_PUSHED);
                broadcastDocumentId(docId);
                ExternalLogger.i(this, CLASS_TAG, "Document ID" + docId + " 4026");
              } else {
                DocumentStorage.updateStatus(this, docId, DocumentStorage.DOCUMENT_PENDING_PROCESSING);
                String message = resultData.getString("l");
                broadcastDocumentFailure(docId, message);
                ExternalLogger.w(this, CLASS_TAG, "Document ID" + docId + " 4027 " + message);
              }
              // The list is locked while an id is removed; remove is given an Integer so the
              // element is removed, not the index.
              synchronized (pendingIds) {
                pendingIds.remove((Integer) docId);
              }
              if (pendingIds.isEmpty()) {
                finishProcessing();
              }

              break;
          }
        }
        break;
    }
  }

  private void broadcastDocumentFailure(int docId, String message) {
    Intent intent = new Intent("4015");
    intent.putExtra("4018", docId);
    intent.putExtra("4017", message);
    LocalBroadcastManager.getInstance(ServiceDocumentProcessor.this).sendBroadcast(intent);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (!processing) {
      // The start id travels in arg1 so the handler can call stopSelf(startId) once the run is
      // done.
      Message msg = handler.obtainMessage();
      msg.arg1 = startId;
      handler.sendMessage(msg);
    } else {
      ExternalLogger.i(this, CLASS_TAG, CLASS_TAG + " 4034");
    }
    // START_NOT_STICKY means the service is not recreated after the process is killed unless a new
    // start arrives.
    return START_NOT_STICKY;
  }


  private final class ProcessorHandler extends Handler {
    public ProcessorHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

      processPendingDocuments();
      // stopSelf(startId) only stops the service if no later start has been delivered since.
      stopSelf(msg.arg1);
    }
  }

  private void verifyArchive(UserStats doc) {
    // The archive path comes from the document type and the owner's user token; a user id with no
    // stored user cannot give a token.
    File archiveFile = new File(DocumentStorage.archivePath(this, doc.getBrakeCount(), doc.getUserId()));
    if (!archiveFile.exists()) {
      ExternalLogger.w(
          this,
          String.format(
              "4013: %d but no archive exists at %s. Deleting document...",
              doc.getBrakeCount(),
              DocumentStorage.archivePath(this, doc.getBrakeCount(), doc.getUserId())
          )
      );
      // deleteDocument removes the record only after it deletes the image file for this document
      // type. It returns false, leaving the row in place, when that file is already gone.
      boolean result = DocumentStorage.deleteDocument(this, doc.getBrakeCount(), doc.getEventCount());
      if (!result) {
        ExternalLogger.e(this, "4031");
      }
    } else {
      // Sets column "e" to now, which restarts the ten-minute wait used for server-error rows.
      DocumentStorage.updateTimestamp(ServiceDocumentProcessor.this, doc.getEventCount(), System.currentTimeMillis());
      UserStore.getUserById(this, doc.getUserId());
    }
  }

}

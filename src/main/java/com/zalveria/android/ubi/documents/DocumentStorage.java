package com.zalveria.android.ubi.documents;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.VanguardProvider;

import java.io.File;

/**
 * Paths and record updates for document images and archives. Status codes are stored in column b.
 */
public class DocumentStorage {

  /** Document has been serialized */
  public static final int DOCUMENT_PENDING_PROCESSING = 19;


  /**
   * Statuses 19 and 20 are the ones ServiceDocumentProcessor selects for processing. 21 ends
   * processing.
   */
  public static final int DOCUMENT_SERVER_ERROR = 20;
  public static final int DOCUMENT_PUSHED = 21;

  /**
   * Delete a document image file.
   *
   * @param context Application context.
   * @param id Document type ID.
   */
  public static boolean deleteImageFile(Context context, int id) {
    boolean result = false;

    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      File file = new File(imagePath(context, id));

      if (file.exists()) {
        result = file.delete();
      }
    }

    return result;
  }

  /**
   * Updates the last modified timestamp of a document.
   *
   * @param context Application context.
   * @param id Document record ID.
   * @param millis Timestamp in milliseconds.
   */
  public static boolean updateTimestamp(Context context, int id, long millis) {

    ContentValues updateValues = new ContentValues();
    // Column e holds the millisecond timestamp that the processor measures its 600000 ms retry
    // delay from.
    updateValues.put("e", millis);

    String selection = "_id = "
        + id;

    int rowsAffected = new VanguardProvider(context).update(VanguardProvider.documentUri, updateValues, selection, null);

    return rowsAffected > 0;
  }

  /**
   * Gets the image file name.
   *
   * @param context The application context.
   * @param id The Document type ID.
   */
  public static String imagePath(Context context, int id) {
    // Keyed by document type only, not by user.
    return documentsDirectory(context)
        + File.separator
        + "doc_"
        + id
        + ".jpg";
  }

  /**
   * Top-level method to delete a full document, including files and records.
   *
   * @param context Application context.
   * @param docType Document type.
   * @param id Document storage record ID.
   */
  public static boolean deleteDocument(Context context, int docType, int id) {
    boolean retval = false;

    // The record is deleted only when the image file existed and was deleted. If the image is
    // absent, nothing changes and false is returned.
    if (deleteImageFile(context, docType)) {
      String selection = "_id = "
          + id;
      int rowsAffected = new VanguardProvider(context).delete(VanguardProvider.documentUri, selection, null);

      if (rowsAffected > 0) {
        //Success! Document permanently removed.
        retval = true;
      }
    }
    return retval;
  }

  /**
   * Update the status of the specified document.
   *
   * @param context Application context.
   * @param docId The document ID.
   * @param status The new status.
   */
  public static boolean updateStatus(Context context, int docId, int status) {
    ContentValues updateValues = new ContentValues();
    updateValues.put("b", status);
    String selection = "_id = "
        + docId;

    int rowsAffected = new VanguardProvider(context).update(VanguardProvider.documentUri, updateValues, selection, null);

    return rowsAffected > 0;
  }

  /**
   * Gets the document archive file name.
   *
   * @param context The application context.
   * @param prImageType The document type.
   * @param userId The ID of the user owning the document.
   */
  public static String archivePath(final Context context, int prImageType, int userId) {
    // The name includes the owner's user token. The user looked up by userId must exist, since its
    // result is dereferenced.
    return documentsDirectory(context)
        + File.separator
        + "doc_"
        + UserStore.getUserById(context, userId).getUserToken()
        + "_"
        + prImageType
        + ".zip";
  }

  /**
   * Gets the path for storage of uploaded document images and archives.
   */
  public static String documentsDirectory(Context context) {
    // Precondition: external storage available, as the result of getExternalCacheDir() is
    // dereferenced.
    return context.getExternalCacheDir().getPath() + File.separator + "Documents";
  }
}

/*
 * Copies an image picked by URI into an encrypted archive and records a downscaled JPEG preview in
 * the document table. It fails early with an error broadcast when external storage is not mounted,
 * or when the provider reports a size above maxImageSize. The raw copy is written to the image
 * path, archived with the upload key, and then deleted. A fresh JPEG is decoded from the source
 * URI and stored with status 19 in a row that replaces any earlier one for the same type and
 * active user.
 */
package com.zalveria.android.ubi.documents;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.OpenableColumns;
import android.support.v4.content.LocalBroadcastManager;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.provider.DocumentProvider;
import com.zalveria.telematics.utilities.CompressEncryptUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.FileUtils;
import com.zalveria.telematics.utilities.ResourceUtils;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Service for storing document images and their encrypted archives.
 */
public class ServiceStoreLocalDocument extends AsyncServiceBase {

  private static final String CLASS_TAG = ServiceStoreLocalDocument.class.getSimpleName();

  /**
   * Upper bound in bytes on the source size reported by the provider; for example, a 12000000-byte
   * image is rejected.
   */
  private Long maxImageSize = 10000000L;

  public ServiceStoreLocalDocument() {
    super(CLASS_TAG);
  }

  private void broadcastStoreError() {
    Intent error = new Intent("document_local_store_error");
    LocalBroadcastManager.getInstance(ServiceStoreLocalDocument.this).sendBroadcast(error);
  }

  @Override
  protected boolean doServiceWork(ResultReceiver resultReceiver, Intent p_Intent) {
    boolean retval = false;
    // Taken before any work and stored in column "f", so it records when storing began.
    Long timeTaken = System.currentTimeMillis();

    final int doc_type = p_Intent.getExtras().getInt("document_type");
    final Uri sourceUri = Uri.parse(p_Intent.getExtras().getString("image_uri"));

    ExternalLogger.v(this, CLASS_TAG, "Storing Image");

    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      ExternalLogger.e(this, CLASS_TAG, "External storage is not writeable!");
      broadcastStoreError();
      return false;
    }

    Cursor cursor = null;

    try {
      cursor = getContentResolver().query(sourceUri, null, null, null, null);

      // When the provider returns no cursor or no row, the size check is skipped and storing goes
      // on.
      if (cursor != null && cursor.moveToFirst()) {
        int titleColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
        Long imageSize = cursor.getLong(titleColumnIndex);
        if (imageSize > maxImageSize) {
          ExternalLogger.e(this, CLASS_TAG, "Forcing error, Image too big. ImageSize:" + imageSize.toString());
          broadcastStoreError();
          return false;
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    InputStream stream = null;
    boolean error = false;

    try {
      stream = getContentResolver().openInputStream(sourceUri);
      File file = new File(DocumentStorage.imagePath(this, doc_type));
      // mkdirs is harmless when the folder already exists.
      file.getParentFile().mkdirs(); // the Documents folder does not exist on a first store
      ExternalLogger.v(this, CLASS_TAG, "Writing image stream to file at " + file.getPath());
      FileUtils.writeImageStreamToFile(this, stream, file);



      ArrayList<File> filesToArchive = new ArrayList<File>();
      filesToArchive.add(file);

      int offset[] = ResourceUtils.OFFSET_ARRAY;
      File archiveFile = new File(DocumentStorage.archivePath(this, doc_type, UserStore.getActiveUserId(this)));

      ExternalLogger.v(this, CLASS_TAG, "Archiving image file to " + archiveFile.getPath());
      // An older archive for the same type and user is removed first, so archiveFiles always
      // writes a new file.
      if (archiveFile.exists()) {
        archiveFile.delete();
      }

      if (CompressEncryptUtils.archiveFiles(this, filesToArchive, archiveFile,
          CompressEncryptUtils.getUploadKey(this, offset))) {
        // The plain image is removed only after a successful archive. On failure it stays at the
        // image path and the error broadcast follows.
        file.delete(); //Success! Delete the original source file.
      } else {
        ExternalLogger.e(this, CLASS_TAG, "Unable to archive document image");
        error = true;
      }
    } catch (FileNotFoundException e) {
      ExternalLogger.ex(this, CLASS_TAG, "Cannot find URI at " + sourceUri.getPath(), e);
      error = true;
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) { }
      }
    }

    if(error) {
      broadcastStoreError();
      return false;
    }

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    try {
      // Reads the source URI again rather than the deleted copy, so the source must still be
      // readable here.
      DocumentBitmapCompressor compressor = new DocumentBitmapCompressor(this, sourceUri);
      compressor.writeJpeg(bytes);
    } catch (Exception e) {
      ExternalLogger.ex(this, CLASS_TAG, "Error processing document bitmap.", e);
      broadcastStoreError();
      return false;
    }

    ContentValues contentValues = new ContentValues();
    contentValues.put("a", doc_type);
    contentValues.put("b", DocumentStorage.DOCUMENT_PENDING_PROCESSING);
    contentValues.put("d", bytes.toByteArray());
    contentValues.put("f", timeTaken);
    int activeUserId = UserStore.getActiveUserId(this);
    contentValues.put("c", activeUserId);
    // Deleting every row for this type and active user before the insert keeps at most one row per
    // pair.
    new DocumentProvider(this).delete(DocumentProvider.documentsUri,
        "a = " + doc_type + " AND c = " + activeUserId,
        null);

    Uri insertUri = new DocumentProvider(this).insert(DocumentProvider.documentsUri, contentValues);
    if (insertUri != null) {
      retval = true;
    }
    // Sent whether or not the insert returned a URI; only the return value reflects the insert
    // result.
    Intent success = new Intent("document_local_store_success");
    LocalBroadcastManager.getInstance(ServiceStoreLocalDocument.this).sendBroadcast(success);

    return retval;
  }
}

/*
 * Deletes the encrypted image file "<type>.vDoc" from the Docs folder of the external cache, then
 * sets the status column to 18 on every document row of that type. Feedback code 217089 is sent
 * only when at least one row changed.
 */
package com.zalveria.android.ubi.documents;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zalveria.android.ubi.provider.DocumentProvider;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.base.AsyncServiceBase;

import java.io.File;

/**
 * Service for removing encrypted document images. This service should not be used.
 */
@Deprecated
public class ServiceRemoveLocalDocument extends AsyncServiceBase {

  private static final String CLASS_TAG = ServiceRemoveLocalDocument.class.getSimpleName();

  public ServiceRemoveLocalDocument() {
    super(CLASS_TAG);
  }

  @SuppressWarnings("SdCardPath") @Override protected boolean doServiceWork(ResultReceiver resultReceiver,
      Intent p_Intent) {

    boolean retval = false;
    // getExtras() must be non-null; a missing "document_type" key reads as 0.
    int doc_type = p_Intent.getExtras().getInt("document_type");

    ExternalLogger.i(this, CLASS_TAG, "Removing Encrypted Document Image");
    String path = getExternalCacheDir().getPath() + File.separator + "Docs" + File.separator;
    File file = new File(path);
    // Creates the Docs folder if needed, so the exists check below never fails on a missing
    // parent.
    file.mkdirs(); //Make sure the directory exists
    file = new File(file, Integer.toString(doc_type) + ".vDoc");
    if (file.exists()) {
      file.delete();
    }

    ContentValues updateValues = new ContentValues();
    updateValues.put("a", doc_type);
    updateValues.put("b", 18);
    // Matches by type only, so rows of that type for every user are updated.
    String selection = "a = " + doc_type;
    int rowsAffected = new DocumentProvider(this).update(DocumentProvider.documentsUri, updateValues, selection, null);

    if (rowsAffected > 0) {
      ExternalLogger.i(this, CLASS_TAG, "Removing Encrypted Document Image successful");

      retval = true;

      // The bundle carries the service name and document type back through sendServiceFeedback.
      Bundle failBundle = new Bundle();
      failBundle.putString(AsyncServiceBase.TAG_SERVICE_NAME, CLASS_TAG);
      failBundle.putInt("document_type", doc_type);
      sendServiceFeedback(resultReceiver, 217089, failBundle);
    }

    return retval;
  }
}

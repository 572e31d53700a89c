package com.zalveria.android.ubi.documents;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handles compression and export of images from the filesystem to Document image sizes.
 */
class DocumentBitmapCompressor {

  private static final String TAG = DocumentBitmapCompressor.class.getName();

  private Context context;
  private Uri uri;

  /**
   * @param context The application context.
   * @param uri The URI of the image data.
   */
  public DocumentBitmapCompressor(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;
  }

  /**
   * Converts an EXIF orientation flag to degree rotation.
   */
  private int exifRotationDegrees(final int p_ExifOrientation) {
    int retval = 0;

    switch (p_ExifOrientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        retval = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        retval = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        retval = 270;
        break;
    }

    return retval;
  }

  /**
   * Computes a discrete sample size between 1 and 8 for image scaling.
   *
   * @param inputSize The dimension of the image prior to processing.
   * @param targetSize The desired size of the image.
   * @return The resampling step size.
   */
  private int computeSampleSize(int inputSize, int targetSize) {
    int result = 1;
    while (inputSize > targetSize) {
      inputSize /= 2;
      result *= 2;
    }
    return Math.min(result, 8);
  }

  private void closeQuietly(InputStream inputStream) {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Exception e) {
        //ignore
      }
    }
  }

  /**
   * Get the image {@link InputStream}
   * @return The InputStream at this.uri.
   * @throws FileNotFoundException If the file could not be located by URI.
   */
  private InputStream openImageStream() throws FileNotFoundException {
    return context.getContentResolver().openInputStream(uri);
  }

  /**
   * Returns the rotation matrix of the image specified by this.uri, or null if no orientation is known.
   */
  private Matrix buildRotationMatrix() {
    int rotation = 0;
    Matrix result = null;
    boolean file = isFile();

    if (file) {
      rotation = readExifOrientation();
    } else {
      rotation = queryMediaOrientation();
    }

    // 0 means no orientation known, and null is returned. An EXIF "normal" value still builds a
    // matrix with a 0 degree rotation.
    if (rotation != 0) {
      int rotationDegrees = file ? exifRotationDegrees(rotation) : rotation;
      result = new Matrix();
      if (rotation != 0) {
        result.preRotate(rotationDegrees);
      }
    }

    return result;
  }

  /**
   * Returns the EXIF orientation value of the image specified by this.uri.
   */
  private int readExifOrientation() {
    int result = 0;
    try {
      // Reads EXIF from the URI's decoded path. An IOException leaves the result at 0.
      ExifInterface exif = new ExifInterface(uri.getPath());
      if (exif != null) {
        result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      }
    } catch (IOException e) {
      //ignore
    }
    return result;
  }

  /**
   * Returns the image orientation as cached in the {@link MediaStore}.
   */
  private int queryMediaOrientation() {
    ContentResolver contentResolver = context.getContentResolver();
    int result = 0;

    final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION};
    final String where = MediaStore.Images.ImageColumns.DATA + "=?";
    // Matches the MediaStore DATA column against the URI's path. No match or no orientation column
    // gives 0.
    final String[] selectionArgs = {uri.getPath()};
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, projection, where, selectionArgs, null);
      if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
        final int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
        if (orientationColumnIndex > -1) {
          result = cursor.getInt(orientationColumnIndex);
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  private boolean isFile() {
    boolean result = false;

    String scheme = uri.getScheme();
    if (scheme != null) {
      // Any scheme starting with "file" is treated as a local file and read through EXIF. Anything
      // else, or no scheme, goes to MediaStore.
      if (scheme.startsWith(ContentResolver.SCHEME_FILE)) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Writes a resized JPEG image to the specified {@link ByteArrayOutputStream}.
   *
   * @param byteArrayOutputStream The stream receiving the JPEG data.
   * @throws FileNotFoundException If the image could not be opened.
   */
  public void writeJpeg(ByteArrayOutputStream byteArrayOutputStream) throws FileNotFoundException {
    InputStream inputStream = openImageStream();

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // The first pass reads only the dimensions. It consumes the stream, hence the reopen below.
    BitmapFactory.decodeStream(inputStream, null, options);

    // Only the width drives the sample size. The height is not considered.
    int imageSize = options.outWidth;

    closeQuietly(inputStream);

    int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
    // The target is the display width in pixels, so the stored JPEG depends on the device.
    int sampleSize = computeSampleSize(imageSize, deviceWidth);

    inputStream = openImageStream();
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;

    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

    closeQuietly(inputStream);

    Matrix display = buildRotationMatrix();
    // After a full decode, outWidth and outHeight hold the sampled bitmap's size, so the whole
    // bitmap is rotated.
    if (display != null) {
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, display, false);
    }

    // JPEG at quality 60.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
  }
}

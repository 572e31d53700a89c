/*
 * Re-encodes image bytes through a Bitmap, either resized or turned upright, always at quality
 * 100. Both methods decode the whole image into memory first and return a new array.
 */
package com.zalveria.telematics.utilities;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;

public class ImageUtils
{
    private ImageUtils()
    {

    }

    /**
     * Decodes the image, scales it to the given size and encodes it again in the given format.
     */
    public static byte[] generateScaledBytes(byte[] data, int height, int width, CompressFormat format)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // createScaledBitmap takes width before height, the reverse of this method's parameter
        // order. With filter true the resampling is smoothed, e.g. 4000x3000 down to width 800,
        // height 600.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the top of the 0 to 100 range; lossless formats such as PNG ignore it.
        scaled.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * Rotates a JPEG so that it stands upright for the given EXIF orientation.
     */
    public static byte[] correctOrientation(byte[] jpeg, int exifOrientation)
    {
        int degrees;
        // Only the three pure rotations are handled. Flips, transposes, normal and undefined
        // orientations return the input array itself, untouched.
        switch (exifOrientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return jpeg;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A turn of 90 or 270 degrees swaps the sides, so a 4000x3000 source becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rotated.compress(CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}

/*
 * Byte and file helpers for data leaving the device: GZIP compression of strings and files, zip
 * archives optionally AES-256 protected through zip4j, AES encryption of byte arrays, reads and
 * writes in private and external app storage, and a 32-byte upload key built from two bundled
 * assets. getUploadKey reads both assets with readStream, then buildUploadKey combines
 * offset-chosen slices taken by copyBytes. Failures are logged through ExternalLogger or printed,
 * and signalled by null, false or an empty string rather than thrown.
 */
package com.zalveria.telematics.utilities;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class CompressEncryptUtils
{

    public static byte[] createCompressedByteArray(Context context, String string)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(string.length());
        byte[] data = null;
        GZIPOutputStream gzipOutputStream;

        try
        {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            // getBytes uses the platform default charset, so the compressed bytes for non-ASCII
            // text depend on that charset.
            gzipOutputStream.write(string.getBytes());
            // Closing the GZIP stream writes its trailer, so it has to happen before toByteArray
            // or the returned bytes would be an incomplete GZIP stream.
            gzipOutputStream.close();
            data = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();

        }
        catch (IOException e)
        {
            ExternalLogger.e(context, "GZIP compression failure.");
            e.printStackTrace();
        }

        return data;
    }

    public static boolean compressFile(Context context, File sourceFile, File file)
    {
        byte[] buffer = new byte[1024];
        GZIPOutputStream gzipOutputStream;
        FileInputStream fileInputStream;
        int bytesRead;

        boolean compressed = false;

        try
        {
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(file));
            fileInputStream = new FileInputStream(sourceFile);

            // read returns -1 at end of file, so the loop copies the source in chunks of up to
            // 1024 bytes until then.
            while ((bytesRead = fileInputStream.read(buffer)) > 0)
            {
                gzipOutputStream.write(buffer, 0, bytesRead);
            }

            fileInputStream.close();
            // finish writes the GZIP trailer; compressed becomes true only after every step has
            // succeeded.
            gzipOutputStream.finish();
            gzipOutputStream.close();
            compressed = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return compressed;
    }

    public static boolean archiveFiles(Context context,
            ArrayList<File> filesToAdd, File filePath, String password)
    {
        boolean archived = true;

        ZipParameters zipParameters;
        ZipFile zipFile;

        try
        {
            zipFile = new ZipFile(filePath);
            zipParameters = new ZipParameters();
            zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);

            // With no password the archive is plain deflate; with one, every entry is
            // AES-encrypted at 256-bit strength using that password.
            if (password != null)
            {
                zipParameters.setPassword(password);
                zipParameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                zipParameters.setEncryptFiles(true);
                zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            }

            zipFile.createZipFile(filesToAdd, zipParameters);

        }
        catch (ZipException e)
        {
            e.printStackTrace();
            archived = false;
        }

        return archived;
    }

    @SuppressLint({ "TrulyRandom", "TrulyRandom" })
    public static byte[] encrypt(Context context, SecretKey key, byte[] rawData)
    {
        Cipher cipher;
        byte[] encryptedText = null;

        try
        {
            // The key must be 16, 24 or 32 bytes or init throws InvalidKeyException and null is
            // returned; keys from useStaticKey are always 32 bytes.
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedText = cipher.doFinal(rawData);
        }
        catch (NoSuchAlgorithmException e)
        {
            ExternalLogger.e(context, "Encryption error - No Such Algorithm");
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            ExternalLogger.e(context, "Encryption error - Padding");
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            ExternalLogger.e(context, "Encryption error - Invalid Key Exception");
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            ExternalLogger.e(context, "Encryption error - Illegal Block Size");
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            ExternalLogger.e(context, "Encryption error - Bad Padding Exception");
            e.printStackTrace();
        }
        return encryptedText;
    }

    public static SecretKey useStaticKey(byte[] rawAesKey)
    {
        // Arrays.copyOf truncates or pads with zero bytes to exactly 32, so a 20-byte input
        // becomes a 32-byte AES key, built in a new array.
        rawAesKey = Arrays.copyOf(rawAesKey, 32);
        return new SecretKeySpec(rawAesKey, "AES");
    }

    public static String readFile(Context context, String filename)
    {
        String ret = "";

        try
        {
            InputStream inputStream;
            // openFileInput reads from the app's private files directory, so filename must be a
            // bare name without path separators.
            inputStream = context.openFileInput(filename);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String temporaryString;
            StringBuilder stringBuilder = new StringBuilder();
            while ((temporaryString = bufferedReader.readLine()) != null)
            {
                // Every line, including the last, is followed by "\n", so a file lacking a final
                // newline gains one and "\r\n" endings become "\n".
                stringBuilder.append(temporaryString);
                stringBuilder.append("\n");
            }

            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e)
        {
            ExternalLogger.e(context, "Read File error - " + filename);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            ExternalLogger.e(context, "IO File error - " + filename);
            e.printStackTrace();
        }
        // An empty string comes back both for a missing or unreadable file and for an empty one.
        return ret;
    }

    public static void writeFile(Context context, String filename, byte[] bytes)
    {
        FileOutputStream fileOutputStream;

        try
        {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            fileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
        }
        catch (IOException e)
        {
            ExternalLogger.e(context, "IO Write File error - " + filename);
            e.printStackTrace();
        }

    }

    public static long getFileSize(String absPath)
    {
        File file = new File(absPath);
        // File.length gives 0 for a path that does not exist, so a missing file reads as size 0.
        return file.length();
    }

    public static long getLocalFileSize(Context context, String filename)
    {
        // This is the directory openFileOutput writes to, so it measures files created by
        // writeFile.
        String absPath = context.getFilesDir().getAbsolutePath() + "/" + filename;
        return getFileSize(absPath);
    }

    public static void createExternalFile(Context context, String filename, byte[] encJourneyData)
    {
        File file;
        FileOutputStream fos;

        try
        {
            // The file goes in the app's external files directory and is overwritten if already
            // present.
            file = new File(context.getExternalFilesDir(""), filename);
            fos = new FileOutputStream(file);
            fos.write(encJourneyData);
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            ExternalLogger.e(context, "External File Not Found Exception - " + filename);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            ExternalLogger.e(context, "External IO Exception - " + filename);
            e.printStackTrace();
        }
    }

    public static String getUploadKey(Context context, int[] keyOffsets)
    {
        // Stays empty when either asset cannot be read or is empty, so callers have to treat an
        // empty key as failure.
        String upLoadKey = "";

        byte[] RandomData1Bytes;
        byte[] RandomData2Bytes;

        try
        {
            InputStream stream = context.getAssets().open("random1");
            if (stream == null)
            {
                throw new IOException();
            }

            // readStream logs and swallows read errors and returns whatever was read so far, so a
            // partly read asset still reaches the length check below.
            RandomData1Bytes = readStream(context, stream);

            stream = context.getAssets().open("random2");
            if (stream == null)
            {
                throw new IOException();
            }

            RandomData2Bytes = readStream(context, stream);
            stream.close();
        }
        catch (IOException e)
        {
            ExternalLogger.e(context, "Error reading upload key byte stream from random files");
            return upLoadKey;
        }

        // Only emptiness is checked here; offsets that run past an asset's end make copyBytes
        // throw ArrayIndexOutOfBoundsException, which this method does not catch.
        if (RandomData1Bytes.length > 0 && RandomData2Bytes.length > 0)
        {
            upLoadKey = buildUploadKey(RandomData1Bytes, RandomData2Bytes, keyOffsets);
        }
        else
        {
            ExternalLogger.e(context, "Error reading upload key byte stream from file");
        }

        return upLoadKey;
    }

    private static byte[] readStream(Context context, InputStream stream)
    {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try
        {
            while ((len = stream.read(buffer)) != -1)
            {
                byteBuffer.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            ExternalLogger.e(context, "getBytesFromInputStream IO Exception");
            e.printStackTrace();
        }
        return byteBuffer.toByteArray();
    }

    private static String buildUploadKey(byte[] RandomData1Bytes, byte[] RandomData2Bytes,
            int[] keyOffsets)
    {
        // keyOffsets needs at least four entries, and each offset plus 16 must lie inside its
        // asset: entries 0 and 1 index the first asset, 2 and 3 the second.
        int keylength = 32;
        int halflength = keylength / 2;

        byte[] xor1 = copyBytes(RandomData1Bytes, keyOffsets[0], halflength);
        byte[] xor2 = copyBytes(RandomData2Bytes, keyOffsets[3], halflength);
        byte[] xor3 = copyBytes(RandomData2Bytes, keyOffsets[2], halflength);
        byte[] xor4 = copyBytes(RandomData1Bytes, keyOffsets[1], halflength);

        byte[] result = new byte[keylength];

        // The first 16 bytes XOR a slice of the first asset with a slice of the second, and the
        // last 16 do the same with the other two offsets; for instance 0x0F ^ 0xF0 gives 0xFF.
        for (int i = 0; i < halflength; ++i)
        {
            result[i] = (byte) (xor1[i] ^ xor2[i]);
        }

        for (int i = 0; i < halflength; ++i)
        {
            result[i + halflength] = (byte) (xor3[i] ^ xor4[i]);
        }

        // The 32 bytes are decoded with the platform default charset; bytes not valid in that
        // charset are replaced, so getBytes on the result need not give back the same array.
        String key = new String(result);

        return key;
    }

    private static byte[] copyBytes(byte[] sourceBuffer, int offset, int length)
    {
        // Copies sourceBuffer[offset] through sourceBuffer[offset + length - 1]; offset 4 with
        // length 16 takes indices 4 to 19.
        byte[] retBuffer = new byte[length];

        int retBufferCounter = 0;
        for (int i = offset; i < (offset + length); i++)
        {
            retBuffer[retBufferCounter] = sourceBuffer[i];
            retBufferCounter++;
        }

        return retBuffer;
    }

}

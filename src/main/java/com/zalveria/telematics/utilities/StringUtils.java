/*
 * String and stream helpers: blank checks, joining arrays and lists into separated text, splitting
 * text back into lists, gzip compression and decompression, reading streams into strings or byte
 * arrays, and English day suffixes. The list joiners convert their elements to strings and hand
 * them to joinArrayWithSeparator. The stream readers fall back to DEFAULT_STREAM_ENCODING when
 * given a blank encoding. I/O failures are reported through ExternalLogger and returned as null
 * instead of thrown, so callers must check for null.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringUtils {
    // Used to log out data, define the log tag as the
    // class name
    private static final String logTag = StringUtils.class.getSimpleName();

    // Default World String format
    public static String DEFAULT_STREAM_ENCODING = "UTF-8";

    /**
     * Determine if a String is null or blank
     *
     * @param valueToCheck
     * @return
     */
    public static boolean isNullOrWhiteSpace(String valueToCheck) {
        // Null, empty and whitespace-only values all count as blank. trim removes only characters
        // up to U+0020, so " \t" is blank but a string holding a non-breaking space is not.
        return valueToCheck == null || valueToCheck.isEmpty()
                || valueToCheck.trim().equalsIgnoreCase("")
                || valueToCheck.length() == 0;
    }

    /**
     * Method to join an array of String[]'s into a single string with a given separator (one character)
     *
     * @param stringArray An Array of Strings
     * @param separator   Character separator
     * @return String
     */
    public static String joinArrayWithSeparator(String[] stringArray, String separator) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String city : stringArray) {
            // Each element is followed by the separator, and then the last character is dropped:
            // ["a","b"] with "," gives "a,b," and then "a,b". A longer separator would leave its
            // leading part behind, which is why it must be one character. A null element is
            // appended as "null".
            stringBuilder.append(city).append(separator);
        }

        // Empty input leaves the builder empty and returns ""; the length guard keeps deleteCharAt
        // from running on it.
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        String mergedString = stringBuilder.toString();

        return mergedString;
    }

    /**
     * Method to join a list of strings into a single string with a given separator (one character)
     *
     * @param list      List of String
     * @param separator Character Separator
     * @return
     */
    public static String joinListWithSeparator(List<String> list, String separator) {
        // Copies the list into an array so the array join applies the separator rule.
        return joinArrayWithSeparator(list.toArray(new String[list.size()]), separator);
    }

    /**
     * Method to join a list of doubles into a single string with a given separator (one character)
     *
     * @param list
     * @param separator
     * @return
     */
    public static String joinDoubleListWithSeparator(List<Double> list, String separator) {
        String[] arrayStrings = new String[list.size()];
        Iterator<Double> iterator = list.iterator();
        int counter = 0;
        while (iterator.hasNext()) {
            Double doubleValue = iterator.next();
            String doubleAsString = String.valueOf(doubleValue);
            // String.valueOf turns 2.0 into "2.0" and a null element into "null"; counter keeps
            // array slots in list order.
            arrayStrings[counter] = doubleAsString;

            counter++;
        }

        return joinArrayWithSeparator(arrayStrings, separator);
    }

    /**
     * Method to join a list of Integers into a single string with a given separator (one character)
     *
     * @param listOfValues
     * @param separator
     * @return
     */
    public static String joinIntegerListWithSeparator(List<Integer> listOfValues, String separator) {
        String[] arrayStrings = new String[listOfValues.size()];
        Iterator<Integer> iterator = listOfValues.iterator();
        int counter = 0;
        while (iterator.hasNext()) {
            Integer integerValue = iterator.next();
            // Each Integer goes through String.valueOf(Object), so 7 becomes "7" and a null
            // element becomes "null".
            String doubleAsString = String.valueOf(integerValue);
            arrayStrings[counter] = doubleAsString;

            counter++;
        }

        return joinArrayWithSeparator(arrayStrings, separator);
    }

    /**
     * Method that takes a CVC String and converts into an array of strings
     *
     * @param csv
     * @return List<String>
     */
    public static List<String> cvcToStringList(String csv, String separator) {
        // split treats separator as a regular expression, so "." or "|" must be escaped. Trailing
        // empty fields are dropped, so "a,b,," gives [a, b]. The result is a mutable ArrayList,
        // and null input returns null.
        return csv == null ? null : new ArrayList<String>(Arrays.asList(csv.split(separator)));
    }

    /**
     * Method to create a compressed byte array using the default encoding
     *
     * @return byte[]
     */
    public static byte[] createCompressedByteArray(Context context, String stringToCompress, String encodingStandard) {
        // Create a byte output stream for the underlying byte stream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(stringToCompress.length());

        // Stays null if the encoding name is unknown or compression fails, and that null is what
        // the caller receives.
        byte[] byteContainer = null;

        // The gzip stream must be closed before toByteArray so that its trailer, with the checksum
        // and length, is written; reading the bytes earlier would give a truncated archive.
        try {
            // Compressed Byte Array Stream
            GZIPOutputStream compressStream = new GZIPOutputStream(byteArrayOutputStream);

            // Write content to stream using the specified encoding
            compressStream.write(stringToCompress.getBytes(encodingStandard));

            // Close Stream
            compressStream.close();

            // Gather the GZIP Byte Array
            byteContainer = byteArrayOutputStream.toByteArray();

            // Close the initial ByteStream
            byteArrayOutputStream.close();

        } catch (UnsupportedEncodingException e) {
            ExternalLogger.e(context, logTag, "Encoding Exception on Creating Zipped Stream");
            e.printStackTrace();
        } catch (IOException e) {
            ExternalLogger.e(context, logTag, "IO Exception on Creating Zipped Stream");
            e.printStackTrace();
        }

        return byteContainer;
    }

    /**
     * Method used to decompress a given compressed stream.
     *
     * @param streamToDecompress
     * @return
     */
    public static String decompressStream(Context context, InputStream streamToDecompress, String passedEncoding) {
        // Unlike the other failures here, a null stream throws instead of returning null.
        if (streamToDecompress == null) {
            throw new IllegalArgumentException("Null Stream");
        }

        String encoding = passedEncoding;
        if (isNullOrWhiteSpace(encoding)) {
            encoding = DEFAULT_STREAM_ENCODING;
        }

        // Variable that will be populated
        String decompressedString = null;

        // Create a byte output stream for the underlying byte stream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Create a Gzip Input Stream
        GZIPInputStream gzipInputStream = null;

        // The GZIPInputStream constructor reads and checks the gzip header, so input that is not
        // gzip fails here; decompressedString then stays null and the method returns null.
        try {
            // Create the new input stream
            gzipInputStream = new GZIPInputStream(streamToDecompress);
        } catch (IOException e) {
            ExternalLogger.e(context, logTag, "Cannot Create GZIP Stream Encoding Type");
            e.printStackTrace();
        }

        if (gzipInputStream != null) {

            // Reads in 17-byte chunks; the same variable then holds each read's byte count.
            int readLength = 17;
            byte[] byteArray = new byte[readLength];
            boolean readFailed = false;
            try {
                // read returns -1 at end of stream, which ends the loop; each positive count is
                // copied into the output buffer.
                while ((readLength = gzipInputStream.read(byteArray)) > 0) {
                    byteArrayOutputStream.write(byteArray, 0, readLength);
                }
            } catch (IOException e) {
                ExternalLogger.e(context, logTag, "IO Exception on Reading GZip Stream");
                e.printStackTrace();
                readFailed = true;
            }

            // Closing the gzip stream also closes streamToDecompress, so the caller's stream is
            // closed whether or not the read succeeded.
            try {
                // Close the GZip Stream
                gzipInputStream.close();
                // Close the byte stream
                byteArrayOutputStream.close();
            } catch (IOException e) {
                ExternalLogger.e(context, logTag, "IO Exception on closing Streams");
                e.printStackTrace();
            }

            // A failed read returns null only after both streams are closed, so partial data is
            // never handed back.
            if (readFailed) {
                return null;
            }

            try {
                decompressedString = new String(byteArrayOutputStream.toByteArray(), DEFAULT_STREAM_ENCODING);
            } catch (UnsupportedEncodingException e) {
                ExternalLogger.e(context, logTag, "Unknown Encoding Type");
                e.printStackTrace();
            }

        }

        // Check the string ends with a }
        if (decompressedString != null && !decompressedString.endsWith("}")) {
            // A non-null result that lacks a closing brace gets one appended; for example, {"a":1
            // becomes {"a":1}.
            decompressedString = decompressedString + "}";
        }

        return decompressedString;
    }

    /**
     * Convert a stream from a HTTP Response into a string
     *
     * @param is
     * @return
     */
    public static String convertStreamToString(Context context, InputStream is, String passedEncoding) {

        // A null stream throws IllegalArgumentException; every other failure is logged and yields
        // null.
        if (is == null) {
            throw new IllegalArgumentException("Null Stream");
        }

        String encoding = passedEncoding;
        if (isNullOrWhiteSpace(encoding)) {
            encoding = DEFAULT_STREAM_ENCODING;
        }

        // Variable that will be populated
        String content = null;

        try {
            // An unknown encoding name makes InputStreamReader throw UnsupportedEncodingException,
            // which is an IOException and lands in the first catch. The buffer holds 8 characters,
            // so the reader refills it every 8 characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, encoding), 8);

            StringBuilder sb = new StringBuilder();

            String line = null;
            // readLine strips line terminators, so input "a\nb\r\nc" becomes "abc" and the line
            // structure is lost.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // Close the stream
            is.close();

            // Populate the String
            content = sb.toString();

        } catch (IOException e) {
            ExternalLogger.e(context, logTag,
                    "IO Exception on HTTP Content Conversion " + e.toString());
        } catch (Exception e) {
            ExternalLogger.e(context, logTag,
                    "Buffer Error whilst converting result " + e.toString());
        }

        // The input stream is closed only on the success path; when an exception occurs, content
        // stays null and the stream is left open.
        return content;
    }

    /**
     * Method to Convert a Stream to a byte array without reusing the stream
     *
     * @param inStream
     * @return
     */
    public static byte[] convertStreamToByteArray(Context context, java.io.InputStream inStream) {
        // Reads in 1024-byte chunks until read returns -1; the stream is not closed, so the caller
        // still owns it.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int size = 0;
        try {
            while ((size = inStream.read(buffer)) != -1) {
                bao.write(buffer, 0, size);
            }
        } catch (IOException e) {
            ExternalLogger.e(context, logTag, "Error reading from stream");
            e.printStackTrace();
            // Any bytes read before the error are discarded. A null stream throws
            // NullPointerException, which is not caught here.
            return null;
        }
        return bao.toByteArray();
    }

    /**
     * Get the day number suffix e.g. 11th , 2nd, 3rd, 4th, 1st etc ...
     *
     * @param day
     * @return
     */
    public static String getDayNumberSuffix(int day) {
        // 11, 12 and 13 are handled first because their last digit would otherwise give "st", "nd"
        // and "rd"; so 12 gives "th" while 22 gives "nd".
        if (day >= 11 && day <= 13) {
            return "th";
        }
        // Only the last digit decides, so 21 gives "st" and 23 gives "rd". A negative day gives a
        // negative remainder and falls through to "th".
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}

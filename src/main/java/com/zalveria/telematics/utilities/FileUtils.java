package com.zalveria.telematics.utilities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils
{
	//**********************************
	//<--- File Processing Constants --->
	//**********************************

	public static final String AES_ENCRYPTION = "AES";
	private static final String TAG = FileUtils.class.getSimpleName();

	//****************************************************************
	// <------------------------------------------------------------>
	//URI Utilities
	// <------------------------------------------------------------>
	//****************************************************************

	public static String getPathFromUri(final Context context, final Uri uri)
	{
		String path = null;

		if("content".equalsIgnoreCase(uri.getScheme()))
		{
			String[] projection = { MediaStore.Files.FileColumns.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

			try
			{
				if(cursor != null)
				{
					int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

					//<--- Invalid column index indicates failure --->
					if(columnIndex != -1)
					{
						if(cursor.moveToFirst())
						{
							path = cursor.getString(columnIndex);
						}
					}
				}
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
		else if("file".equalsIgnoreCase(uri.getScheme()))
		{
			path = uri.getPath();
		}

		return path;
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//File Utilities
	// <------------------------------------------------------------>
	//****************************************************************

	/**
	 * Gets the extension from a String filename/path
	 * @param path 
	 * @return The extension of the file
	 */
	public static String getExtensionFromPath(final String path)
	{
		String extension = null;

		if(!StringUtils.isNullOrWhiteSpace(path))
		{
			int extensionIndex = path.lastIndexOf('.');
			int folderIndex = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));

			if(extensionIndex > folderIndex)
			{
				extension = path.substring(extensionIndex + 1);
			}
		}

		return extension;
	}

	/**
	 * Copies the contents of one file to another.
	 * @param context The context.
	 * @param sourceUri Source File Uri.
	 * @param destinationFile Target File where to copy the source file
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void copyFile(final Context context, final Uri sourceUri, final File destinationFile) throws IOException
	{
		String pathFromUri = getPathFromUri(context, sourceUri);

		if(pathFromUri == null)
		{
			org.apache.commons.io.FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(sourceUri), destinationFile);
			return;
		}

		org.apache.commons.io.FileUtils.copyFile(new File(pathFromUri), destinationFile);
	}

	/**
	 * Deletes all files in a folder with the given extensions
	 * @param folder 
	 * @param extensions 
	 * @param recursive If true, search also in subfolders
	 */
	public static void deleteFilesWithExtensions(final File folder, final String[] extensions, final boolean recursive)
	{
		Collection<File> files = org.apache.commons.io.FileUtils.listFiles(folder, extensions, recursive);
		for(File f : files)
		{
			f.delete();
		}
	}

	//****************************************************************
	// <------------------------------------------------------------>
	//File Encryption/Decryption Utilities
	// <------------------------------------------------------------>
	//****************************************************************

	/**
	 * Encrypts and Writes a File (image) to a file.
	 * @param context
	 * @param inputStream Input stream to write to the file
	 * @param destinationFile The file to write to
	 * @param algorithm Encryption algorithm to use
	 * @param scaleWidth Width to scale to
	 * @param scaleHeight Height to scale to
	 */
	public static void writeEncryptedImageStreamToFile(Context context, InputStream inputStream, File destinationFile, String algorithm,
			int scaleWidth, int scaleHeight)
	{
		if(inputStream != null)
		{
			byte[] bytesToWrite = ImageUtils.generateScaledBytes(readBytesFromStream(context, inputStream), scaleHeight, scaleWidth, CompressFormat.JPEG);
			writeEncryptedBytesToFile(context, bytesToWrite, destinationFile, algorithm);
		}
	}

	/**
	 * Encrypts and Writes a File (image) to a file.
	 * @param context The application context.
	 * @param inputStream Input stream to write to the file.
	 * @param destinationFile The file to write to.
	 * @param algorithm Encryption algorithm to use.
	 * @param scaleWidth Width to scale to.
	 * @param scaleHeight Height to scale to.
	 * @param exIfOrientation The EXIF orientation to correct after scaling.
	 */
	public static void writeEncryptedImageStreamToFileAndCorrectOrientation(Context context, InputStream inputStream, File destinationFile, String algorithm,
			int scaleWidth, int scaleHeight, int exIfOrientation)
	{
		if(inputStream != null)
		{
			byte[] bytesToWrite = ImageUtils.generateScaledBytes(readBytesFromStream(context, inputStream), scaleHeight, scaleWidth, CompressFormat.JPEG);
			bytesToWrite = ImageUtils.correctOrientation(bytesToWrite, exIfOrientation);
			writeEncryptedBytesToFile(context, bytesToWrite, destinationFile, algorithm);
		}
	}

	/**
	 * Encrypts and Writes a Stream to a file.
	 * @param context
	 * @param inputStream Input stream to write to the file
	 * @param destinationFile The file to write to
	 * @param algorithm Encryption algorithm to use
	 */
	public static void encryptStreamToFile(Context context, InputStream inputStream, File destinationFile, String algorithm)
	{
		if(inputStream != null)
		{
			writeEncryptedBytesToFile(context, readBytesFromStream(context, inputStream), destinationFile, algorithm);
		}
	}

	/**
	 * Writes a byte array to a destination file, encrypted with the given algorithm.
	 * @param context
	 * @param dataToWrite byte array data to write to the file
	 * @param destinationFile The file to write to
	 * @param algorithm Encryption algorithm to use
	 */
	public static void writeEncryptedBytesToFile(final Context context, final byte[] dataToWrite, final File destinationFile, final String algorithm)
	{
		FileOutputStream output = null;
		try
		{
			output = new FileOutputStream(destinationFile);
		}
		catch(FileNotFoundException e)
		{
			ExternalLogger.e(context, TAG, "File not found on decryption");
			e.printStackTrace();
		}

		ByteArrayInputStream inputStream = new ByteArrayInputStream(dataToWrite);
		
		Cipher cipher = createCipher(context, algorithm);
		if(cipher != null && output != null)
		{
			try
			{
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(generateKeyBytes(context, algorithm), algorithm));
			}
			catch(InvalidKeyException e)
			{
				ExternalLogger.e(context, TAG, "Invalid Key on Initialisation");
				e.printStackTrace();
			}

			CipherInputStream cis = new CipherInputStream(inputStream, cipher);

			try
			{
				byte[] buffer = new byte[1024];
				int length;

				while((length = cis.read(buffer)) != -1)
				{
					output.write(buffer, 0, length);
				}
			}
			catch(IOException e)
			{
				ExternalLogger.e(context, TAG, "IO Exception on encrypting streams");
				e.printStackTrace();
			}

			try
			{
				cis.close();
				output.close();
			}
			catch(IOException e)
			{
				ExternalLogger.e(context, TAG, "IO Exception on closing streams");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decrypts a File to bytes using a symmetric key cipher.
	 * @param context
	 * @param encryptedFile The encrypted file which should be decrypted
	 * @param algorithm Decryption algorithm to use
	 * @return array of bytes containing the decrypted data
	 */
	public static byte[] decryptFileToBytes(final Context context, final File encryptedFile, final String algorithm)
	{
		//<--- Generate the same key that was used for encryption --->
		byte[] keyBytes = generateKeyBytes(context, algorithm);

		//<--- Decrypt the data and return the result --->
		return decryptBytes(context, keyBytes, algorithm, readBytesFromFile(context, encryptedFile));
	}

	/**
	 * Reads bytes from a file
	 * @param context
	 * @param file
	 * @return byte[] of the file
	 */
	public static byte[] readBytesFromFile(final Context context, final File file)
	{
		byte[] bytes = null;
		BufferedInputStream inputStream = null;
		
		try
		{
			inputStream = new BufferedInputStream(new FileInputStream(file));
		}
		catch(FileNotFoundException e)
		{
			ExternalLogger.e(context, TAG, "File Not Found Exception");
			e.printStackTrace();
			
			e.printStackTrace();
		}
		
		if(inputStream != null)
		{
			int length = 0;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			
			try
			{
				while((length = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, length);
				}
			}
			catch(IOException e)
			{
				ExternalLogger.e(context, TAG, "IO Exception reading streams");
				e.printStackTrace();
			}
			bytes = outputStream.toByteArray();
			
			try
			{
				outputStream.close();
				inputStream.close();
			}
			catch(IOException e)
			{
				ExternalLogger.e(context, TAG, "IO Exception closing streams");
				e.printStackTrace();
			}
		}
		
		return bytes;
	}
	
	/**
	 * Reads bytes from a stream.
	 * @param context
	 * @param inputStream
	 * @return byte array of the stream
	 */
	public static byte[] readBytesFromStream(final Context context, final InputStream inputStream)
	{
		int length = 0;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		try
		{
			while((length = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, length);
			}
		}
		catch(IOException e)
		{
			ExternalLogger.e(context, TAG, "IO Exception on reading streams");
			e.printStackTrace();
		}

		byte[] streamContents = outputStream.toByteArray();

		try
		{
			inputStream.close();
			outputStream.close();
		}
		catch(IOException e)
		{
			ExternalLogger.e(context, TAG, "IO Exception on closing streams");
			e.printStackTrace();
		}

		return streamContents;
	}

	/**
	 * Writes input stream to a destination file (image) with SCALING applied before writing to file
	 * @param inputStream Input stream to write to the file
	 * @param destinationFile The file to write to
	 * @param scaleWidth Width to scale to
	 * @param scaleHeight Height to scale to
	 * @param compressFormat Format to compress to
	 */
	public static void writeImageStreamToFile(final Context context, final InputStream inputStream, final File destinationFile, final int scaleWidth,
			final int scaleHeight, final CompressFormat compressFormat)
	{
		if(inputStream != null)
		{
			byte[] bytesToWrite = ImageUtils.generateScaledBytes(readBytesFromStream(context, inputStream), scaleHeight, scaleWidth, compressFormat);
			writeBytesToFile(context, destinationFile, bytesToWrite);
		}
	}

	/**
	 * Writes input stream to a destination file (image) without scaling
	 * @param inputStream Input stream to write to the file
	 * @param destinationFile The file to write to
	 */
	public static void writeImageStreamToFile(final Context context, final InputStream inputStream, final File destinationFile)
	{
		if(inputStream != null)
		{
			writeBytesToFile(context, destinationFile, readBytesFromStream(context, inputStream));
		}
	}

	/**
	 * Writes input stream to a destination file (image) with SCALING applied before writing to file
	 * @param inputStream Input stream to write to the file
	 * @param destinationFile The file to write to
	 * @param scaleWidth Width to scale to
	 * @param scaleHeight Height to scale to
	 * @param exIfOrientation The EXIF orientation to correct after scaling.
	 */
	public static void writeImageStreamToFileAndCorrectOrientation(final Context context, final InputStream inputStream, final File destinationFile,
			final int scaleWidth, final int scaleHeight, final int exIfOrientation)
	{
		if(inputStream != null)
		{
			byte[] bytesToWrite = ImageUtils.generateScaledBytes(readBytesFromStream(context, inputStream), scaleHeight, scaleWidth, CompressFormat.JPEG);
			bytesToWrite = ImageUtils.correctOrientation(bytesToWrite, exIfOrientation);

			writeBytesToFile(context, destinationFile, bytesToWrite);
		}
	}

	/**
	 * Writes bytes to a file.
	 * @param context
	 * @param destinationFile
	 * @param bytesToWrite
	 */
	public static void writeBytesToFile(final Context context, final File destinationFile, final byte[] bytesToWrite)
	{
		FileOutputStream output = null;
		try
		{
			output = new FileOutputStream(destinationFile);
		}
		catch(FileNotFoundException e)
		{
			ExternalLogger.e(context, TAG, "File not found on decryption");
			e.printStackTrace();
		}

		if(output == null)
		{
			return;
		}

		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytesToWrite);

		try
		{
			byte[] buffer = new byte[1024];
			int length;

			while((length = byteStream.read(buffer)) != -1)
			{
				output.write(buffer, 0, length);
			}
		}
		catch(IOException e)
		{
			ExternalLogger.e(context, TAG, "IO Exception on encrypting streams");
			e.printStackTrace();
		}

		try
		{
			output.close();
		}
		catch(IOException e)
		{
			ExternalLogger.e(context, TAG, "IO Exception on closing streams");
			e.printStackTrace();
		}
	}
	
	//****************************************************************
	// <------------------------------------------------------------>
	//Utilities
	// <------------------------------------------------------------>
	//****************************************************************

	/**
	 * Generate the key for decrypting stored file info.
	 */
	private static byte[] generateKeyBytes(final Context context, final String algorithm)
	{
		byte[] keys = null;
		byte[] seed = null;
		try
		{
			seed = (android.provider.Settings.Secure.ANDROID_ID + Build.MODEL).getBytes("ISO-8859-1");
		}
		catch(UnsupportedEncodingException e)
		{
			ExternalLogger.e(context, TAG, "Unsupported Encoding Exception");
			e.printStackTrace();
		}

		KeyGenerator keyGenerator = null;

		try
		{
			keyGenerator = KeyGenerator.getInstance(algorithm);
		}
		catch(NoSuchAlgorithmException e)
		{
			ExternalLogger.e(context, TAG, "No such algorithm: " + algorithm);
			e.printStackTrace();
		}

		if(keyGenerator != null && seed != null)
		{
			SecureRandom rng = null;

			try
			{
				//The RNG is seeded with a fixed seed so that the same key is generated each time
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) //Minimum API=17
				{
					try
					{
						rng = SecureRandom.getInstance("SHA1PRNG", "Crypto");
					}
					catch(NoSuchProviderException e)
					{
						//Recent Android versions have no Crypto provider: the key is then the seed's SHA-256, cut to 128 bits
						keys = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
					}
				}
				else
				{
					rng = SecureRandom.getInstance("SHA1PRNG");
				}
			}
			catch(NoSuchAlgorithmException e)
			{
				ExternalLogger.e(context, TAG, "No such algorithm: " + algorithm);
				e.printStackTrace();
			}

			if(rng != null)
			{
				rng.setSeed(seed);

				keyGenerator.init(128, rng);

				keys = keyGenerator.generateKey().getEncoded();
			}
		}

		return keys;
	}

	/**
	 * Decrypts an array of bytes using a symmetric key cipher
	 * @param context
	 * @param keyBytes array of bytes containing the symmetric key
	 * @param algorithm Algorithm to use to obtain the cipher
	 * @param dataToDecrypt array of bytes containing the data to decrypt
	 * @return array of bytes containing the decrypted data
	 */
	private static byte[] decryptBytes(final Context context, final byte[] keyBytes, final String algorithm, final byte[] dataToDecrypt)
	{
		byte[] decrypted = null;
		SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);

		Cipher cipher = createCipher(context, algorithm);
		if(cipher != null)
		{
			try
			{
				cipher.init(Cipher.DECRYPT_MODE, key);
			}
			catch(InvalidKeyException e)
			{
				ExternalLogger.e(context, TAG, "Invalid Key on Initialisation");
				e.printStackTrace();
			}

			decrypted = runCipher(context, cipher, dataToDecrypt);
		}

		return decrypted;
	}

	/**
	 * Generate a cipher from an algorithm value
	 * @param context
	 * @param algorithm 
	 * @return Cipher
	 */
	private static Cipher createCipher(final Context context, final String algorithm)
	{
		Cipher cipher = null;

		try
		{
			cipher = Cipher.getInstance(algorithm);
		}
		catch(NoSuchAlgorithmException e)
		{
			ExternalLogger.e(context, TAG, "No such algorithm: " + algorithm);
			e.printStackTrace();
		}
		catch(NoSuchPaddingException e)
		{
			ExternalLogger.e(context, TAG, "Bad Padding on Alogrithm Instantiation");
			e.printStackTrace();
		}
		
		return cipher;
	}

	/**
	 * Runs a Cipher on input data
	 * @param context 
	 * @param cipher
	 * @param dataToRun the bytes to run the Cipher on
	 * @return the input data with the Cipher applied to it
	 */
	private static byte[] runCipher(final Context context, final Cipher cipher, final byte[] dataToRun)
	{
		byte[] result = null;
		
		try
		{
			result = cipher.doFinal(dataToRun);
		}
		catch(IllegalBlockSizeException e)
		{
			ExternalLogger.e(context, TAG, "IllegalBlockSizeException");
			e.printStackTrace();
		}
		catch(BadPaddingException e)
		{
			ExternalLogger.e(context, TAG, "Bad Padding on Alogrithm Processing");
			e.printStackTrace();
		}
		
		return result;
	}

}

/*
 * Static helpers over DeviceProvider. Each call creates a new provider, reads or updates the local
 * device data through one-letter columns, and closes any cursor in a finally block. setNickName
 * writes column f, getDeviceId reads column a, and hasOsVersionChanged compares column d with the
 * running release.
 */
package com.zalveria.android.ubi.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.zalveria.android.ubi.provider.DeviceProvider;

public class DeviceInfo
{

	public DeviceInfo()
	{

	}

	/**
	 * Returns true when at least one local device row received the new nickname.
	 */
	public static boolean setNickName(Context context, String nickName)
	{
		ContentValues nickNameContentValues = new ContentValues();
		nickNameContentValues.put("f", nickName);

		DeviceProvider deviceProvider = new DeviceProvider(context);
		// No selection is given, so every row the local-update uri covers receives the nickname.
		// The return value is the number of rows changed.
		int isSuccess = deviceProvider.update(DeviceProvider.deviceUpdateLocalUri, nickNameContentValues, null, null);

		return isSuccess > 0;
	}
	
	/**
	 * Returns an empty string when the provider gives no cursor or no row.
	 */
	public static String getDeviceId(Context context)
	{
		String deviceId = "";
		DeviceProvider deviceProvider = new DeviceProvider(context);
		Cursor deviceCursor = deviceProvider.query(DeviceProvider.deviceIdUri, null, null, null, null);
		if (deviceCursor != null)
		{
			try
			{
				// Only the first row is read. Later rows are ignored.
				if (deviceCursor.moveToFirst())
				{
					deviceId = deviceCursor.getString(deviceCursor.getColumnIndex("a"));
				}
			}
			finally
			{
				// Closed even when reading throws.
				deviceCursor.close();
			}
		}
		
		return deviceId;
	}
	
	/**
	 * Compares the stored OS version in column d with Build.VERSION.RELEASE, ignoring case. It
	 * returns false when no stored row exists.
	 */
	public static boolean hasOsVersionChanged(Context context)
	{
		boolean hasOsVersionChanged = false;
		
		DeviceProvider deviceProvider = new DeviceProvider(context);
		Cursor deviceCursor = deviceProvider.query(DeviceProvider.deviceDetailsUri, null, null, null, null);
		if (deviceCursor != null)
		{
			try
			{
				if (deviceCursor.moveToFirst())
				{
					String osVersion = deviceCursor.getString(deviceCursor.getColumnIndex("d"));
					// Equality ignores case. A stored "10" against a running "10" gives false; a
					// stored "9" against "10" gives true.
					hasOsVersionChanged = osVersion.equalsIgnoreCase(Build.VERSION.RELEASE)?false:true;
				}
			}
			finally
			{
				deviceCursor.close();
			}
		}
		
		return hasOsVersionChanged;
	}
}

package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * Both paths use the single table "sk": details reads it and update writes it.
 */
public class UbiSdkValidCheckProvider 
{
	private static String ubiDeviceAuthority = "com.zalveria.android.vanguard.ubideviceprovider";
	
	private UriMatcher uriMatcher = null;
	private DatabaseHelperVanguard databaseHelper;
	
	// the URI's we will use later in the code or for getting the data
	public static Uri detailsUri = null;
	public static Uri updateUri = null;
	
	// Contexts
	private Context mContext;
	
	static 
	{	
		// URI's
		detailsUri = Uri.parse("content://" + ubiDeviceAuthority + "/ubi_sdkvalidcheck/details");
		updateUri = Uri.parse("content://" + ubiDeviceAuthority + "/ubi_sdkvalidcheck/update");
	}
	
	public UbiSdkValidCheckProvider(Context context) 
	{
		mContext = context;
		onCreate();
	}
	
	// a method we can use to create a UriMatcher
	private UriMatcher buildUriMatcher() 
	{	
		// the code to return if the URI does not match any we have added
		final int NO_MATCH = -1;
	
	    // the matching codes for each of the URI's we're interested in
		final int DETAILS_ALL = 1 << 0;
		// 1 << 4 is 16 and 1 << 1 is 2, so UPDATE_ALL is 18, the number used in the case labels;
		// DETAILS_ALL is 1.
		final int UPDATE_ALL = 1 << 4 | (1 << 1);
	
		uriMatcher = new UriMatcher(NO_MATCH);
	
	    // for each type of URI you want to add, create a corresponding code
		uriMatcher.addURI(ubiDeviceAuthority, "ubi_sdkvalidcheck/details", DETAILS_ALL);
		uriMatcher.addURI(ubiDeviceAuthority, "ubi_sdkvalidcheck/update", UPDATE_ALL);
		
		return uriMatcher;
	}
	
	public boolean onCreate() 
	{
		uriMatcher = buildUriMatcher();
		databaseHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}
	
	/**
	 * Only the update path writes; details matches but changes nothing and returns 0.
	 */
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri)) 
		{
			case 18:
			{						
				return db.update("sk", values, selection, selectionArgs);
			}
			case 1:			
				break; // uri = .../details
				
			default:
			{
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
		}
		return 0;
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		Cursor cursor = null;
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int URI = uriMatcher.match(uri);
		
		sqlBuilder.setTables("sk");
 
		switch (URI) 
		{
			case 18:
				break;
				
			case 1:
			{
				// LIMIT rides in the sort-order string, so only the row with the lowest _id comes
				// back. The update path returns a null cursor.
				cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, "_id ASC LIMIT 1");
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
		}
		
		return cursor;
	}
}

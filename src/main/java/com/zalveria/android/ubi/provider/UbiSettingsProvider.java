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
 * Both paths use the single table "r": details reads it and update writes it.
 */
public class UbiSettingsProvider 
{
	private static String ubiSettingsAuthority = "com.zalveria.android.vanguard.ubisettingsprovider";
	
	private UriMatcher uriMatcher = null;
	private DatabaseHelperVanguard databaseHelper;
	
	// the URI's we will use later in the code or for getting the data
	// for a specific URI
	public static Uri detailsUri = null;
	public static Uri updateUri = null;
	
	// Contexts
	private Context mContext;
	
	static 
	{
		detailsUri = Uri.parse("content://" + ubiSettingsAuthority + "/ubi_settings/details");
		updateUri = Uri.parse("content://" + ubiSettingsAuthority + "/ubi_settings/update");
	}
	
	public UbiSettingsProvider(Context context) {
		this.mContext = context;
		this.onCreate();
	}
	
	// a method we can use to create a UriMatcher
	private UriMatcher buildUriMatcher() 
	{
		// the code to return if the URI does not match any we have added
			final int NO_MATCH = -1;

			// the matching codes for each of the URI's we're interested in
			final int DETAILS_ALL = 1 << 0;
			// Shift binds tighter than |, so this is 16 | 2 = 18, the number used in the case
			// labels; DETAILS_ALL is 1.
			final int UPDATE_ALL = 1 << 4 | 1 << 1;

			// this is the actual matcher we're going to be using throughout the
			// provider
			uriMatcher = new UriMatcher(NO_MATCH);

			// for each type of URI you want to add, create a corresponding code
			uriMatcher.addURI(ubiSettingsAuthority, "ubi_settings/details", DETAILS_ALL);
			uriMatcher.addURI(ubiSettingsAuthority, "ubi_settings/update", UPDATE_ALL);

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
				return db.update("r", values, selection, selectionArgs);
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
		
		sqlBuilder.setTables("r");
 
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

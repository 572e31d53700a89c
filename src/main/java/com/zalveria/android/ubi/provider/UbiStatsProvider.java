package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.StatsTable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * All four paths use the single table "y"; each method accepts only its own path and throws for
 * any other, known or not.
 */
public class UbiStatsProvider 
{
	private static String ubiStatsAuthority = "com.zalveria.android.vanguard.ubistatsprovider";
	private UriMatcher uriMatcher = null;
	private DatabaseHelperVanguard databaseHelper;
	
	// the URI's we will use later in the code or for getting the data
	// for a specific URI
	public static Uri getStatUri = null;
	public static Uri getStatsUri = null;
	public static Uri insertUri = null;
	public static Uri updateUri = null;
	
	// Contexts
	private Context mContext;
	
	static 
	{
		// Stats table URIs
		getStatUri = Uri.parse("content://" + ubiStatsAuthority + "/ubi_stats/get_stat");
		getStatsUri = Uri.parse("content://" + ubiStatsAuthority + "/ubi_stats/get_stats");
		insertUri = Uri.parse("content://" + ubiStatsAuthority + "/ubi_stats/insert");
		updateUri = Uri.parse("content://" + ubiStatsAuthority + "/ubi_stats/update");
	}

	public UbiStatsProvider(Context context) 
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
		final int GET_STAT_ALL = 1;		
		final int GET_STATS = 2;
		final int INSERT_ALL = 3;
		final int UPDATE_ALL = 4;

		uriMatcher = new UriMatcher(NO_MATCH);

		// for each type of URI you want to add, create a corresponding code
		uriMatcher.addURI(ubiStatsAuthority, "ubi_stats/get_stat", GET_STAT_ALL);
		uriMatcher.addURI(ubiStatsAuthority, "ubi_stats/get_stats", GET_STATS);
		uriMatcher.addURI(ubiStatsAuthority, "ubi_stats/insert", INSERT_ALL);
		uriMatcher.addURI(ubiStatsAuthority, "ubi_stats/update", UPDATE_ALL);

		return uriMatcher;
	}

	/**
	 * Only ubi_stats/insert is accepted.
	 */
	public Uri insert(Uri uri, ContentValues values) 
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) 
		{
			case 3:
			{
				db.insert("y", null, values);
				// Always returns null, so callers get neither the new row id nor the -1 a rejected
				// row produces.
				return null;
			}
	
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

	}

	public boolean onCreate() 
	{
		// initialize the UriMatcher
		uriMatcher = buildUriMatcher();

		// initialize the database
		databaseHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	/**
	 * The caller's projection is not used: both paths always return StatsTable.columns.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		Cursor cursor;

		// create the SQL query using the SQLiteQueryBuilder class
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int URI = uriMatcher.match(uri);

		switch (URI) 
		{
			case 1: // get_stat		
			{
				sqlBuilder.setTables("y");
				// get_stat drops sortOrder, so row order is whatever SQLite returns.
				cursor = sqlBuilder.query(db, StatsTable.columns, selection, selectionArgs, null, null, null);
				break;
			}
			case 2:	// get_stats
			{
				sqlBuilder.setTables("y");
				cursor = sqlBuilder.query(db, StatsTable.columns, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
			
		}
		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		long rowId;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) 
		{
			case 4: // update_stat
			{
				// selectionArgs are not passed, so selection must be complete without ?
				// placeholders. The result is the number of rows changed.
				rowId = db.update("y", values, selection, null);
				return (int)rowId;
			}
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}
}

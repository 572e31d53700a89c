package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.AuxStatsTable;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * All four paths use the single table "aa"; each method accepts only its own path and throws for
 * any other, known or not.
 */
public class SubscoreProvider 
{
	private static String subscoreAuthority = "com.zalveria.android.vanguard.subscoreprovider";
	private UriMatcher uriMatcher = null;
	private DatabaseHelperVanguard databaseHelper;
	
	// the URI's we will use later in the code or for getting the data
	// for a specific URI
	public static Uri getSubscoreUri = null;
	public static Uri getSubscoresUri = null;
	public static Uri insertUri = null;
	public static Uri updateUri = null;
	
	// Contexts
	private Context mContext;
	
	static 
	{
		// Subscores table URIs
		getSubscoreUri = Uri.parse("content://" + subscoreAuthority + "/subscores/get_subscore");
		getSubscoresUri = Uri.parse("content://" + subscoreAuthority + "/subscores/get_subscores");
		insertUri = Uri.parse("content://" + subscoreAuthority + "/subscores/insert");
		updateUri = Uri.parse("content://" + subscoreAuthority + "/subscores/update");
	}

	public SubscoreProvider(Context context) 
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
		final int GET_SUBSCORE_ALL = 1;		
		final int GET_SUBSCORES = 2;
		final int INSERT_ALL = 3;
		final int UPDATE_ALL = 4;

		uriMatcher = new UriMatcher(NO_MATCH);

		// for each type of URI you want to add, create a corresponding code
		uriMatcher.addURI(subscoreAuthority, "subscores/get_subscore", GET_SUBSCORE_ALL);
		uriMatcher.addURI(subscoreAuthority, "subscores/get_subscores", GET_SUBSCORES);
		uriMatcher.addURI(subscoreAuthority, "subscores/insert", INSERT_ALL);
		uriMatcher.addURI(subscoreAuthority, "subscores/update", UPDATE_ALL);

		return uriMatcher;
	}

	/**
	 * Only subscores/insert is accepted.
	 */
	public Uri insert(Uri uri, ContentValues values) 
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) 
		{
			case 3:
			{
				db.insert("aa", null, values);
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
	 * The caller's projection is not used: both paths always return AuxStatsTable.columns.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) 
	{
		Cursor cursor;

		// create the SQL query using the SQLiteQueryBuilder class
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int URI = uriMatcher.match(uri);

		switch (URI) 
		{
			case 1: // get_subscore			
			{
				sqlBuilder.setTables("aa");
				// get_subscore drops sortOrder, so row order is whatever SQLite returns.
				cursor = sqlBuilder.query(db, AuxStatsTable.columns, selection, selectionArgs, null, null, null);
				break;
			}
				
			case 2: // get_subscores
			{
				sqlBuilder.setTables("aa");
				// get_subscores is the only path that honours the caller's sortOrder.
				cursor = sqlBuilder.query(db, AuxStatsTable.columns, selection, selectionArgs, null, null, sortOrder);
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

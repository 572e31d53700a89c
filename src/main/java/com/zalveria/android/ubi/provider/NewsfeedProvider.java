/*
 * Gives insert, read, update and delete access to table "z" through five content URIs. Every
 * method fetches a writable database and dispatches on the code from buildUriMatcher. Both read
 * URIs run the same query, so a single-item result depends entirely on the caller's selection. The
 * constructor runs onCreate to set the matcher and database helper.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.NewsFeedTableHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class NewsfeedProvider{
	
	private DatabaseHelperVanguard dbHelper;
	
	private Context mContext;

	private UriMatcher uriMatcher;
	
	private static String authority =  "com.zalveria.android.vanguard.newsfeedprovider";
	 
	public static Uri getItemUri = null;
	public static Uri getItemsUri = null;
	public static Uri insertUri = null;
	public static Uri updateUri = null;
	public static Uri deleteUri = null;
	
	
	static{
		getItemUri = Uri.parse("content://" + authority + "/newsfeed/get_item");
		getItemsUri = Uri.parse("content://" + authority + "/newsfeed/get_items");
		insertUri = Uri.parse("content://" + authority + "/newsfeed/insert");
		updateUri = Uri.parse("content://" + authority + "/newsfeed/update");
		deleteUri = Uri.parse("content://" + authority + "/newsfeed/delete");
	}
	
	public NewsfeedProvider(Context context) {
		mContext = context;
		onCreate();
	}

	private UriMatcher buildUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, "newsfeed/get_item",1);
		uriMatcher.addURI(authority, "newsfeed/get_items",2);
		uriMatcher.addURI(authority, "newsfeed/insert",3);
		uriMatcher.addURI(authority, "newsfeed/update",4);
		uriMatcher.addURI(authority, "newsfeed/delete",4);
		
		return uriMatcher;
	}

	public boolean onCreate() {
		uriMatcher = buildUriMatcher();
		dbHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	/**
	 * Unlike insert, query and update, an unmatched URI here is ignored rather than rejected.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch(uriMatcher.match(uri)) {
		
		case 4:
			// selectionArgs is not passed, so the selection must carry literal values rather than
			// ? placeholders.
			db.delete("z", selection, null);
			break;
		default:
			break;
		}

		return 0;
	}

	public Uri insert(Uri uri, ContentValues values) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch(uriMatcher.match(uri)) {
		
		case 3:
			// The insert result is not used, and the method returns null.
			db.insert("z", null, values);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return null;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		
		switch(uriMatcher.match(uri)) {
		
		// Cases 1 and 2 run the same query: NewsFeedTableHelper.columns replaces the caller's
		// projection, while selection, arguments and sortOrder pass through.
		case 1:
			query.setTables("z");
			cursor = query.query(db, NewsFeedTableHelper.columns, selection, selectionArgs, null, null, sortOrder);
		
			break;
		case 2:
			query.setTables("z");
			cursor = query.query(db, NewsFeedTableHelper.columns, selection, selectionArgs, null, null, sortOrder);
	
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch(uriMatcher.match(uri)) {
		
		case 4:
			// Returns the number of changed rows; selectionArgs is not passed, so only literal
			// values in selection take effect.
			return db.update("z", values, selection, null);
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}
}

/*
 * Stores and reads rows of table "k" through four content URIs mapped to codes in buildUriMatcher.
 * Rows are inserted through the new URI, read through id/# or all, and deleted through id/# or
 * delete. Any other method and code pairing is accepted, does nothing, and returns 0 or null. The
 * constructor runs onCreate, which sets the matcher and helper that every method uses.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.InvalidJourneysTableHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class InvalidJourneyProvider{
	
	private DatabaseHelperVanguard dbHelper;
	
	private Context mContext;

	private UriMatcher uriMatcher;
	
	private static String authority =  "com.zalveria.android.vanguard.invalidjourneysprovider";
	 
	public static Uri newJourneyUri = null;
	/**
	 * Carries no id segment; it matches code 2 only after a numeric segment is appended.
	 */
	public static Uri journeyIdUri = null;
	public static Uri allJourneysUri = null;
	public static Uri deleteJourneysUri = null;
	
	static{
		newJourneyUri = Uri.parse("content://" + authority + "/invalidjourneys/new");
		journeyIdUri = Uri.parse("content://" + authority + "/invalidjourneys/id");
		allJourneysUri = Uri.parse("content://" + authority + "/invalidjourneys/all");
		deleteJourneysUri = Uri.parse("content://" + authority + "/invalidjourneys/delete");
	}
	
	public InvalidJourneyProvider(Context context) {
		mContext = context;
		onCreate();
	}

	private UriMatcher buildUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, "invalidjourneys/new",1);
		// The # wildcard matches only a numeric segment, so a path such as id/abc gets NO_MATCH
		// and the methods throw.
		uriMatcher.addURI(authority, "invalidjourneys/id/#",2);
		uriMatcher.addURI(authority, "invalidjourneys/all",3);
		uriMatcher.addURI(authority, "invalidjourneys/delete",4);
		return uriMatcher;
	}

	public boolean onCreate() {
		uriMatcher = buildUriMatcher();
		dbHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int deleteResult = 0;
		
		switch(uriMatcher.match(uri)) {
		
		case 1:
			break;
			
		case 2:
			// The numeric last segment becomes the _id filter, e.g. id/42 deletes the row with _id
			// 42; selection and selectionArgs are ignored here.
			deleteResult = db.delete("k",
					"_id = " + uri.getLastPathSegment(), null);
			break;
			
		case 3:
			break;
			
		case 4:
			// The caller's selection is used without arguments, so it must hold literal values
			// rather than ? placeholders; a null selection deletes every row.
			deleteResult = db.delete("k", selection, null);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return deleteResult;
	}

	public Uri insert(Uri uri, ContentValues values) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long newElementID = 0;
		Uri returnUri = null;
		
		switch(uriMatcher.match(uri)) {
		
		case 1:
			// Builds a relative Uri from the new row id, e.g. invalidjourneys/5.
			newElementID = db.insert("k", null, values);
			returnUri = Uri.parse("invalidjourneys/" + String.valueOf(newElementID));
			break;
			
		case 2:
			break;
			
		case 3:
			break;
			
		case 4:
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return returnUri;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		
		// Set once before the switch because every reading case uses k.
		query.setTables("k");

		switch(uriMatcher.match(uri)) {
		
		case 1:
			break;
			
		// concatenateWhere ANDs the id clause with the caller's selection, and appendSelectionArgs
		// puts the id first so it binds to the leading ?. For example, id/7 with selection "x = ?"
		// and args {"1"} binds {"7","1"}. The caller's projection and sortOrder are ignored.
		case 2:
			// Filters by the row id in the last path segment and the caller's selection, one row per _id.
			cursor = query.query(db, InvalidJourneysTableHelper.columns,
					DatabaseUtils.concatenateWhere("_id = ?", selection),
					DatabaseUtils.appendSelectionArgs(new String[] {uri.getLastPathSegment()}, selectionArgs), "_id", null, null);
			break;
			
		case 3:
			// Returns the rows matching the caller's selection, ordered by _id, with
			// InvalidJourneysTableHelper.columns in place of the caller's projection and
			// sortOrder.
			cursor = query.query(db, InvalidJourneysTableHelper.columns, selection, selectionArgs, null, null, "_id");
			break;
			
		case 4:
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return cursor;
	}
}
